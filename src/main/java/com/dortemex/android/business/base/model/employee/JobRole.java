/*
 * One job role entry for Employee's JobRoleList: an id, a name and an IsChecked flag, each
 * accessor annotated so the JSON keys match the field names.
 */
package com.dortemex.android.business.base.model.employee;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class JobRole implements Serializable {

    /**
     * These fields have no access modifier, so any class in this package can read or write them
     * directly, bypassing the accessors.
     */
    int RoleID; // 角色id
    String RoleName;// 角色name
    boolean IsChecked;// 是否选中

    @JSONField(name = "RoleID")
    public int getRoleID() {
        return RoleID;
    }

    @JSONField(name = "RoleID")
    public void setRoleID(int roleID) {
        RoleID = roleID;
    }

    @JSONField(name = "RoleName")
    public String getRoleName() {
        return RoleName;
    }

    @JSONField(name = "RoleName")
    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    @JSONField(name = "IsChecked")
    public boolean getIsChecked() {
        return IsChecked;
    }

    @JSONField(name = "IsChecked")
    public void setIsChecked(boolean isChecked) {
        IsChecked = isChecked;
    }
}
