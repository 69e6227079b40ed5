/*
 * Carries two optional strings, a tip text and a mask URL, which are set and read through plain
 * accessors.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

/**
 * 功  能:车牌识别车辆信息辅助框布局配置
 */
public class OnlineAuxiliaryBoxConfig implements Serializable {
    // 提示文案
    private String tipText;
    // 动态蒙版
    private String dynamicMaskUrl;

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    /**
     * Returns null when no mask URL was set, and the value is not checked to be a URL.
     */
    public String getDynamicMaskUrl() {
        return dynamicMaskUrl;
    }

    public void setDynamicMaskUrl(String dynamicMaskUrl) {
        this.dynamicMaskUrl = dynamicMaskUrl;
    }
}
