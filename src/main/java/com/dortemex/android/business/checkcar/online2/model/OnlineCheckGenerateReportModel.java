/*
 * Holds the values passed to IGenerateReportCallBack.onGenerateReportCallBack: two ids, a
 * submitted flag, a report URL and an optional dialog model.
 */
package com.dortemex.android.business.checkcar.online2.model;

import com.dortemex.android.business.checkcar.precheck.model.CheckProcessModel;

import java.io.Serializable;

public class OnlineCheckGenerateReportModel implements Serializable {
    private String checkId;               //巡检单号
    private String recId;                 //巡检vid
    private boolean submitted;         //是否需要提交新的巡检单数据
    private String reportUrl;             //报告地址
    private CheckProcessModel dialog;     //弹窗信息，默认为空

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    /**
     * submitted starts false, so an instance whose flag was never set reports that no new
     * submission is needed.
     */
    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    /**
     * Stored as given, and nothing here checks that it is a valid URL.
     */
    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public CheckProcessModel getDialog() {
        return dialog;
    }

    public void setDialog(CheckProcessModel dialog) {
        this.dialog = dialog;
    }
}
