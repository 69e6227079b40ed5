/*
 * Holds a technical-support prompt: scene name, tip text, avatar image address, button text, jump
 * link and a trigger action type. Every accessor simply stores or returns its field, except
 * getTriggerActionType. That getter swaps a null value for an empty string, so callers can compare
 * it without a null check.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 技术支持
 */
public class TechSupportModel implements Serializable {

    //场景名称
    private String sceneName;
    //提示文案
    private String tipDesc;
    //头像
    private String avatarUrl;
    //按钮文案
    private String buttonDesc;
    //跳转连接地址
    private String jumpLinkUrl;
    private String triggerActionType;

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getTipDesc() {
        return tipDesc;
    }

    public void setTipDesc(String tipDesc) {
        this.tipDesc = tipDesc;
    }

    public String getJumpLinkUrl() {
        return jumpLinkUrl;
    }

    public void setJumpLinkUrl(String jumpLinkUrl) {
        this.jumpLinkUrl = jumpLinkUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Objects.requireNonNullElse returns "" when the field is null. The setter still stores null
     * as given, so only this getter normalizes the value.
     */
    public String getTriggerActionType() {
        return Objects.requireNonNullElse(triggerActionType, "");
    }

    public void setTriggerActionType(String triggerActionType) {
        this.triggerActionType = triggerActionType;
    }

    public String getButtonDesc() {
        return buttonDesc;
    }

    public void setButtonDesc(String buttonDesc) {
        this.buttonDesc = buttonDesc;
    }
}
