/*
 * Holds the evaluation-popup configuration that the presenter receives from the comment-config
 * request. The presenter builds and shows a dialog only when popAndComment is true, and on submit
 * it reads applicationCode and modelInfoList from here.
 */
package com.dortemex.android.business.base.dialog.model;

import java.util.List;

public class CommentConfigBean {

    private String applicationId;//弹窗唯一编码
    private String applicationCode;//弹窗唯一编码
    private String applicationName;//弹窗名称
    private String commentTitle;//描述标题
    /**
     * The presenter's submit path stops with a "data missing" toast when this is null. Each
     * entry's selected flag decides which score is sent.
     */
    private List<ModelInfo> modelInfoList;//评价模型
    /**
     * When this is false, or the config is null, the presenter calls canntShowEvaluteDialog
     * instead of creating a dialog.
     */
    private boolean popAndComment;//是否可评价，false=不可以评价，true=可以评价

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setCommentTitle(String commentTitle) {
        this.commentTitle = commentTitle;
    }

    public String getCommentTitle() {
        return commentTitle;
    }

    public void setModelInfoList(List<ModelInfo> modelInfoList) {
        this.modelInfoList = modelInfoList;
    }

    public List<ModelInfo> getModelInfoList() {
        return modelInfoList;
    }

    public boolean isPopAndComment() {
        return popAndComment;
    }

    public void setPopAndComment(boolean popAndComment) {
        this.popAndComment = popAndComment;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }
}
