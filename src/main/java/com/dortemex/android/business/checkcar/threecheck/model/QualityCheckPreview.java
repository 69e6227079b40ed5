/*
 * Serializable row for one item on a check result preview. It holds the item's title, a selected
 * flag, a rework reason (name, remark and code), the option list, and two pairs of media fields:
 * image URL strings and resource models, one pair for the item and one for the process. Apart from
 * the two rework text fields, every field starts at the Java default.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.QualityResourceListModel;

import java.io.Serializable;
import java.util.List;

/**
 *  终检结果预览页面的列表
 */
public class QualityCheckPreview implements Serializable {

    /**
     * Null until set.
     */
    private String contentTitle;
    // 选中情况
    private boolean checkResult;
    // 整改项以及说明
    private String reworkReasonName = "";
    /**
     * The two rework text fields start as empty strings, not null, so they can be read as text
     * before any setter runs. A setter given null still stores null.
     */
    private String reworkReasonRemark = "";
    // 整改项Code
    private int reworkReasonCode;
    // 当前选项下的图片集合
    private List<String> imageUrlList;

    /**
     * URL strings kept apart from processResourceList. Nothing here keeps the two lists in step
     * with each other.
     */
    private List<String> processImageUrlList;

    public List<String> getProcessImageUrlList() {
        return processImageUrlList;
    }

    public void setProcessImageUrlList(List<String> processImageUrlList) {
        this.processImageUrlList = processImageUrlList;
    }

    /**
     * Returns the stored reference, which is null until setProcessResourceList is called.
     */
    public List<QualityResourceListModel> getProcessResourceList() {
        return processResourceList;
    }

    public void setProcessResourceList(List<QualityResourceListModel> processResourceList) {
        this.processResourceList = processResourceList;
    }

    /**
     * Declared after its accessors. Field order in the class does not change behaviour.
     */
    private List<QualityResourceListModel> processResourceList;
    // 该项的选项
    private List<QualityCheckOptionModel> chooseOptions;

    /**
     * Resource models for the item itself, kept separate from the process list above and from
     * imageUrlList.
     */
    private List<QualityResourceListModel> resourceList;

    public List<QualityResourceListModel> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<QualityResourceListModel> resourceList) {
        this.resourceList = resourceList;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    /**
     * Reads 0 while unset, so a real code of 0 cannot be told apart from no code.
     */
    public int getReworkReasonCode() {
        return reworkReasonCode;
    }

    public void setReworkReasonCode(int reworkReasonCode) {
        this.reworkReasonCode = reworkReasonCode;
    }

    public String getReworkReasonName() {
        return reworkReasonName;
    }

    public void setReworkReasonName(String reworkReasonName) {
        this.reworkReasonName = reworkReasonName;
    }

    public String getReworkReasonRemark() {
        return reworkReasonRemark;
    }

    public void setReworkReasonRemark(String reworkReasonRemark) {
        this.reworkReasonRemark = reworkReasonRemark;
    }

    public List<QualityCheckOptionModel> getChooseOptions() {
        return chooseOptions;
    }

    public void setChooseOptions(List<QualityCheckOptionModel> chooseOptions) {
        this.chooseOptions = chooseOptions;
    }

    /**
     * False until set.
     */
    public boolean isCheckResult() {
        return checkResult;
    }

    public void setCheckResult(boolean checkResult) {
        this.checkResult = checkResult;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }
}
