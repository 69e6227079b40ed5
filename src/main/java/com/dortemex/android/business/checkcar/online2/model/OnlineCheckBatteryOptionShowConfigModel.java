/*
 * Holds three display flags and an optional alert-message model for battery options, each read and
 * written through plain accessors.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

/**
 * 功  能:电瓶根据服务类型展示配置
 */
public class OnlineCheckBatteryOptionShowConfigModel implements Serializable {
    //是否展示存储电瓶检测项 true 是、false 否
    private boolean showBatteryTypeOptionFlag = true;
    //是否展示非存储电瓶检测项 true 是、false 否
    private boolean showNotBatteryTypeOptionFlag = true;
    //相机和相册扫码 true 启用、false 禁用
    private boolean scanEnableFlag = true;
    //电瓶检测项允许修改提示弹窗信息
    private OnlineCheckBatteryOptionShowConfigAlertMessageModel batteryAlertMessage;

    /**
     * All three flags start true, so a freshly built instance reports both option groups shown and
     * scanning enabled until a setter turns them off.
     */
    public boolean isShowBatteryTypeOptionFlag() {
        return showBatteryTypeOptionFlag;
    }

    public void setShowBatteryTypeOptionFlag(boolean showBatteryTypeOptionFlag) {
        this.showBatteryTypeOptionFlag = showBatteryTypeOptionFlag;
    }

    public boolean isShowNotBatteryTypeOptionFlag() {
        return showNotBatteryTypeOptionFlag;
    }

    public void setShowNotBatteryTypeOptionFlag(boolean showNotBatteryTypeOptionFlag) {
        this.showNotBatteryTypeOptionFlag = showNotBatteryTypeOptionFlag;
    }

    /**
     * Starts true, so scanning reads as enabled unless it is explicitly set to false.
     */
    public boolean isScanEnableFlag() {
        return scanEnableFlag;
    }

    public void setScanEnableFlag(boolean scanEnableFlag) {
        this.scanEnableFlag = scanEnableFlag;
    }

    /**
     * Null until setBatteryAlertMessage is called, and the flags above do not depend on it.
     */
    public OnlineCheckBatteryOptionShowConfigAlertMessageModel getBatteryAlertMessage() {
        return batteryAlertMessage;
    }

    public void setBatteryAlertMessage(OnlineCheckBatteryOptionShowConfigAlertMessageModel batteryAlertMessage) {
        this.batteryAlertMessage = batteryAlertMessage;
    }
}
