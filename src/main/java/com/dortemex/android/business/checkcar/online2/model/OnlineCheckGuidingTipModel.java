/*
 * Describes one guiding tip: a trigger condition code, a tip type, a display flag, and fields that
 * each apply to one tip type.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

/**
功  能:门头sn码拍照引导tip
 */
public class OnlineCheckGuidingTipModel implements Serializable {
    //触发条件
    private String displayConditionCode;
    //mark 和 remind
    private String tipType;
    //控制子项是否显示 默认false
    private boolean display;
    //mark类型 文案
    private String tipText;
    //remind 类型 触发时机
    private String triggerActionType;

    public String getDisplayConditionCode() {
        return displayConditionCode;
    }

    public void setDisplayConditionCode(String displayConditionCode) {
        this.displayConditionCode = displayConditionCode;
    }

    /**
     * Nothing here ties tipText or triggerActionType to this value, so both can be set whatever
     * the type is.
     */
    public String getTipType() {
        return tipType;
    }

    public void setTipType(String tipType) {
        this.tipType = tipType;
    }

    /**
     * Reads false unless setDisplay(true) has been called.
     */
    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public String getTriggerActionType() {
        return triggerActionType;
    }

    public void setTriggerActionType(String triggerActionType) {
        this.triggerActionType = triggerActionType;
    }
}
