/*
 * Carries the check main page answer as a serializable bean: the check id, two project lists, the
 * customer and car info, a first prompt and five display and state flags. It only stores values.
 * None of its setters check or copy what they are given, so lists handed in stay shared with the
 * caller.
 */
package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;
import java.util.List;

/**
 * 上检首页数据：上检单 id、检查项目、可追加的套餐、客户车辆信息及签名/提交状态
 */
public class OnlineCheckMainDataModel implements Serializable {
    private String checkId;
    /**
     * Both project lists are null until set, so readers must guard against an answer without them.
     */
    private List<OnlineCheckProjectModel> checkProject;
    private List<OnlineCheckOtherProjectModel> checkSecondPackage;
    /**
     * A single nested object, null until set.
     */
    private OnlineCheckUserInfoModel userAndCarInfo;
    /** 进入页面先弹出的提示 */
    private String dialogMsg;
    /**
     * The five flags default to false, so an answer that omits one reads as false; for example, a
     * missing hasSubmitted reads as not yet submitted.
     */
    private boolean needShowSuggestPackages;
    private boolean showCusSign;
    private boolean showAppendTag;
    private boolean hasCusSignature;
    private boolean hasSubmitted;

    public String getCheckId() {
        return checkId;
    }

    public List<OnlineCheckProjectModel> getCheckProject() {
        return checkProject;
    }

    public List<OnlineCheckOtherProjectModel> getCheckSecondPackage() {
        return checkSecondPackage;
    }

    public OnlineCheckUserInfoModel getUserAndCarInfo() {
        return userAndCarInfo;
    }

    public String getDialogMsg() {
        return dialogMsg;
    }

    public boolean isNeedShowSuggestPackages() {
        return needShowSuggestPackages;
    }

    public boolean isShowCusSign() {
        return showCusSign;
    }

    public boolean isShowAppendTag() {
        return showAppendTag;
    }

    public boolean isHasCusSignature() {
        return hasCusSignature;
    }

    public boolean isHasSubmitted() {
        return hasSubmitted;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public void setCheckProject(List<OnlineCheckProjectModel> checkProject) {
        this.checkProject = checkProject;
    }

    public void setCheckSecondPackage(List<OnlineCheckOtherProjectModel> checkSecondPackage) {
        this.checkSecondPackage = checkSecondPackage;
    }

    public void setUserAndCarInfo(OnlineCheckUserInfoModel userAndCarInfo) {
        this.userAndCarInfo = userAndCarInfo;
    }

    public void setDialogMsg(String dialogMsg) {
        this.dialogMsg = dialogMsg;
    }

    public void setNeedShowSuggestPackages(boolean needShowSuggestPackages) {
        this.needShowSuggestPackages = needShowSuggestPackages;
    }

    public void setShowCusSign(boolean showCusSign) {
        this.showCusSign = showCusSign;
    }

    public void setShowAppendTag(boolean showAppendTag) {
        this.showAppendTag = showAppendTag;
    }

    public void setHasCusSignature(boolean hasCusSignature) {
        this.hasCusSignature = hasCusSignature;
    }

    public void setHasSubmitted(boolean hasSubmitted) {
        this.hasSubmitted = hasSubmitted;
    }
}
