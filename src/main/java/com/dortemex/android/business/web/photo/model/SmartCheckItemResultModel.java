/*
 * Serializable bean for one check item's result: its name, a status code, the detected reason and
 * the hint for the user, each stored and returned by a plain getter and setter.
 */
package com.dortemex.android.business.web.photo.model;

import java.io.Serializable;

/**
 * Status codes follow the note on checkItemStatus. An unset int field defaults to 0, which is the
 * normal state, so a freshly built item reads as passing until a status is set.
 */
public class SmartCheckItemResultModel implements Serializable {
    private String failReason;//检测出来的状态 空代表正常
    private String failHint;//给用户提示的信息 空代表不提示
    private int checkItemStatus;// 检测项状态 1-错误  2-警告   0-正常
    private String checkItemName;//检测项状态名

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getFailHint() {
        return failHint;
    }

    public void setFailHint(String failHint) {
        this.failHint = failHint;
    }

    public int getCheckItemStatus() {
        return checkItemStatus;
    }

    public void setCheckItemStatus(int checkItemStatus) {
        this.checkItemStatus = checkItemStatus;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }
}
