/*
 * Serializable summary for a check result preview page. It holds failed, attention and passed
 * counts alongside three lists of QualityCheckPreview rows, a pass flag, a flag for showing the
 * customer signature button, the signature image URL, the checker's name, the user and car info,
 * and two resource lists. Each member only reads or writes its own field, so the counts and the
 * lists are set separately, and nothing here derives one from the other.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.QualityResourceListModel;

import java.io.Serializable;
import java.util.List;

/**
 *  终检结果预览页面的列表
 */
public class QualityCheckResultModel implements Serializable {

    /**
     * The three counts are stored values, not computed from the lists. For example,
     * failedItemCount can be 2 while failedItemList holds three rows, or is null.
     */
    private int failedItemCount;
    private int passedItemCount;
    private int attentionCount;
    /**
     * False until set.
     */
    private boolean showCustomerSignBtn; // 是否显示客户签名按钮
    /**
     * 签名图片
     */
    private String customerSignatureUrl;

    /**
     * Null until set.
     */
    private String checkPersonName;

    /**
     * Null until set. UserCarSimpleInfo is also Serializable, so it travels with this model when
     * the model is serialized.
     */
    private UserCarSimpleInfo userAndCar;

    public List<QualityResourceListModel> getProcessResourceList() {
        return processResourceList;
    }

    public void setProcessResourceList(List<QualityResourceListModel> processResourceList) {
        this.processResourceList = processResourceList;
    }

    public List<QualityResourceListModel> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<QualityResourceListModel> resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * Declared after its accessors. The placement has no effect on behaviour.
     */
    private List<QualityResourceListModel> processResourceList;

    private List<QualityResourceListModel> resourceList;

    /**
     * False until set, so a result that was never filled in reads as not passed.
     */
    public boolean isThirdCheckPass() {
        return thirdCheckPass;
    }

    public void setThirdCheckPass(boolean thirdCheckPass) {
        this.thirdCheckPass = thirdCheckPass;
    }

    /**
     * A field initialiser is absent here, so the Java default of false applies.
     */
    private boolean thirdCheckPass; // 终检是否通过

    /**
     * Each of the three lists is null until set. Callers iterating them must handle null.
     */
    private List<QualityCheckPreview> failedItemList;
    private List<QualityCheckPreview> attentionList;
    private List<QualityCheckPreview> passedItemList;

    /**
     * Returns the stored flag only. Nothing here checks it against customerSignatureUrl.
     */
    public boolean isShowCustomerSignBtn() {
        return showCustomerSignBtn;
    }

    public void setShowCustomerSignBtn(boolean showCustomerSignBtn) {
        this.showCustomerSignBtn = showCustomerSignBtn;
    }

    public int getFailedItemCount() {
        return failedItemCount;
    }

    public void setFailedItemCount(int failedItemCount) {
        this.failedItemCount = failedItemCount;
    }

    public int getPassedItemCount() {
        return passedItemCount;
    }

    public void setPassedItemCount(int passedItemCount) {
        this.passedItemCount = passedItemCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public String getCheckPersonName() {
        return checkPersonName;
    }

    public void setCheckPersonName(String checkPersonName) {
        this.checkPersonName = checkPersonName;
    }

    public UserCarSimpleInfo getUserAndCar() {
        return userAndCar;
    }

    public void setUserAndCar(UserCarSimpleInfo userAndCar) {
        this.userAndCar = userAndCar;
    }

    public List<QualityCheckPreview> getFailedItemList() {
        return failedItemList;
    }

    public void setFailedItemList(List<QualityCheckPreview> failedItemList) {
        this.failedItemList = failedItemList;
    }

    public List<QualityCheckPreview> getAttentionList() {
        return attentionList;
    }

    public void setAttentionList(List<QualityCheckPreview> attentionList) {
        this.attentionList = attentionList;
    }

    public List<QualityCheckPreview> getPassedItemList() {
        return passedItemList;
    }

    public void setPassedItemList(List<QualityCheckPreview> passedItemList) {
        this.passedItemList = passedItemList;
    }

    /**
     * Null until set.
     */
    public String getCustomerSignatureUrl() {
        return customerSignatureUrl;
    }

    public void setCustomerSignatureUrl(String customerSignatureUrl) {
        this.customerSignatureUrl = customerSignatureUrl;
    }
}
