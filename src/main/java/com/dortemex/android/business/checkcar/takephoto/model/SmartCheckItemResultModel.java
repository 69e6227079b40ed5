/*
 * Holds the outcome of one automated check on a captured photo: the check name, an integer status,
 * the recognised value, a code, a hard-failure reason and a soft-failure suggestion. All fields
 * use plain getters and setters with no validation, so a status outside the documented 0 to 3
 * range is stored unchanged.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;

public class SmartCheckItemResultModel implements Serializable {

    private   String checkItemName;
    /**
     * 0：拍摄图片不能用 1：拍摄图片可用，OCR 能成功识别 2：拍摄图片可用，OCR 识别不了(但能拍摄到车牌部分) 3：拍摄图片可用，OCR 识别不了(没有车牌)
     */
    private   int    checkItemStatus;
    /**
     * Nothing in this class ties the recognised value to checkItemStatus, so it may be set or null
     * whatever the status is.
     */
    private   String aiRecogValue;
    private   String code;
    /**
     * 硬性检测不通过原因
     */
    private   String failReason;
    /**
     * 软性检测失败建议
     */
    private   String failHint;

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

    /**
     * Stored as given. An unset int reads as 0, which the field comment lists as an unusable
     * photo, so a missing status looks like that case.
     */
    public void setCheckItemStatus(int checkItemStatus) {
        this.checkItemStatus = checkItemStatus;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    public String getAiRecogValue() {
        return aiRecogValue;
    }

    public void setAiRecogValue(String aiRecogValue) {
        this.aiRecogValue = aiRecogValue;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
