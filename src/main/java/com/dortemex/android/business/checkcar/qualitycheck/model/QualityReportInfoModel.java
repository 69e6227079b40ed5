/*
 * Serializable record of one quality report submission: whether it succeeded, a failure operation
 * type, a toast text, an optional dialog and the report route. It has only accessors and no
 * validation, so each field keeps its default (false, 0 or null) until set.
 */
package com.dortemex.android.business.checkcar.qualitycheck.model;

import java.io.Serializable;

/**
 * 终端质检报告
 */
public class QualityReportInfoModel implements Serializable {
    private boolean submitSuccess; //是否提交成功
    private int failedOperateType; //失败之后的操作类型
    private String toastMessage;
    /**
     * Serialized along with this object, which works because DialogInfoModel is itself
     * Serializable.
     */
    private DialogInfoModel dialogInfo;
    private String reportRouter; //质检报告路由

    public String getReportRouter() {
        return reportRouter;
    }

    public void setReportRouter(String reportRouter) {
        this.reportRouter = reportRouter;
    }

    public boolean isSubmitSuccess() {
        return submitSuccess;
    }

    public void setSubmitSuccess(boolean submitSuccess) {
        this.submitSuccess = submitSuccess;
    }

    public int getFailedOperateType() {
        return failedOperateType;
    }

    public void setFailedOperateType(int failedOperateType) {
        this.failedOperateType = failedOperateType;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public DialogInfoModel getDialogInfo() {
        return dialogInfo;
    }

    public void setDialogInfo(DialogInfoModel dialogInfo) {
        this.dialogInfo = dialogInfo;
    }
}
