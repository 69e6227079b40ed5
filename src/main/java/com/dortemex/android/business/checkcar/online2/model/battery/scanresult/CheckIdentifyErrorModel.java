/*
 * Describes one failed QR-photo identification for a battery sub-check: the key of the photo that
 * failed, plus the title, message and code for the error dialog. It is Serializable so a list of
 * these can travel inside SmartDeviceCheckResult.
 */
package com.dortemex.android.business.checkcar.online2.model.battery.scanresult;

import java.io.Serializable;

public class CheckIdentifyErrorModel implements Serializable {

    /**
     * 识别错误照片key
     */
    private String photoKey;
    /**
     * 识别错误弹窗文案
     */
    private String checkIdentifyErrorMessage;
    /**
     * 识别错误弹窗标题
     */
    private String checkIdentifyErrorTitle;
    /**
     * 识别错误码
     */
    private String checkIdentifyErrorCode;

    public String getPhotoKey() {
        return photoKey;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public String getCheckIdentifyErrorMessage() {
        return checkIdentifyErrorMessage;
    }

    public void setCheckIdentifyErrorMessage(String checkIdentifyErrorMessage) {
        this.checkIdentifyErrorMessage = checkIdentifyErrorMessage;
    }

    public String getCheckIdentifyErrorTitle() {
        return checkIdentifyErrorTitle;
    }

    public void setCheckIdentifyErrorTitle(String checkIdentifyErrorTitle) {
        this.checkIdentifyErrorTitle = checkIdentifyErrorTitle;
    }

    /**
     * The code is a String with no default, so it is null until set; compare it with equals, not
     * ==.
     */
    public String getCheckIdentifyErrorCode() {
        return checkIdentifyErrorCode;
    }

    public void setCheckIdentifyErrorCode(String checkIdentifyErrorCode) {
        this.checkIdentifyErrorCode = checkIdentifyErrorCode;
    }
}
