/*
 * Serializable record of one payout account: owner and account identifiers, type code and display
 * name, location and bank branch, creation and update audit fields, a remark, and default and
 * deleted flags. Fields keep capitalised names, and the boolean accessors are named getIsDefault
 * and getIsDeleted rather than isX, which matters to any tool that derives property names from
 * accessor names.
 */
package com.dortemex.android.business.web.common.model;

import java.io.Serializable;

public class PacketAccount implements Serializable {
    /**
     * PKID : 1
     * TechID : 1
     * AccountNo : 杭州-公司账号-001
     * AccountName : 杭州-公司账号-001
     * AccountType : 2
     * AccountTypeName : 公司账户
     * Province : 上海市
     * City : 上海市
     * BranchOffice : 中国银行
     * CreatedBy : user1
     * CreatedTime : 2015/2/3 17:52:34
     * UpdatedBy : user1
     * UpdatedTime : 2015/2/3 17:52:34
     * Remark : 备注
     * IsDefault : true
     * IsDeleted : true
     */
    private int PKID;
    /**
     * Like PKID, an int that reads 0 when never set.
     */
    private int TechID;
    private String AccountNo;
    private String AccountName;
    private String AccountTypeName;
    /**
     * The type code is a String even though the sample shows a number; AccountTypeName carries the
     * matching display text.
     */
    private String AccountType;
    private String Province;
    private String City;
    private String BranchOffice;
    private String CreatedBy;
    /**
     * Created and updated times are kept as plain strings in the form they are received and are
     * not parsed or checked here.
     */
    private String CreatedTime;
    private String UpdatedBy;
    private String UpdatedTime;
    private String Remark;
    /**
     * Both flags are false until set.
     */
    private boolean IsDefault;
    private boolean IsDeleted;

    public void setPKID(int PKID) {
        this.PKID = PKID;
    }

    public int getPKID() {
        return PKID;
    }

    public void setTechID(int TechID) {
        this.TechID = TechID;
    }

    public int getTechID() {
        return TechID;
    }

    public void setAccountNo(String AccountNo) {
        this.AccountNo = AccountNo;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountName(String AccountName) {
        this.AccountName = AccountName;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountTypeName(String AccountTypeName) {
        this.AccountTypeName = AccountTypeName;
    }

    public String getAccountTypeName() {
        return AccountTypeName;
    }

    public void setAccountType(String AccountType) {
        this.AccountType = AccountType;
    }

    public String getAccountType() {
        return AccountType;
    }

    public void setProvince(String Province) {
        this.Province = Province;
    }

    public String getProvince() {
        return Province;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getCity() {
        return City;
    }

    public void setBranchOffice(String BranchOffice) {
        this.BranchOffice = BranchOffice;
    }

    public String getBranchOffice() {
        return BranchOffice;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setUpdatedBy(String UpdatedBy) {
        this.UpdatedBy = UpdatedBy;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedTime(String UpdatedTime) {
        this.UpdatedTime = UpdatedTime;
    }

    public String getUpdatedTime() {
        return UpdatedTime;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return Remark;
    }

    public void setIsDefault(boolean IsDefault) {
        this.IsDefault = IsDefault;
    }

    /**
     * Bean-style introspection sees this getter as a property named isDefault, not default.
     */
    public boolean getIsDefault() {
        return IsDefault;
    }

    public void setIsDeleted(boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    /**
     * As with getIsDefault, the derived property name is isDeleted.
     */
    public boolean getIsDeleted() {
        return IsDeleted;
    }
}
