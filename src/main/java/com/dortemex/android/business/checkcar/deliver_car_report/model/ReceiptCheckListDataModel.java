/*
 * Serializable holder for a receipt check list: the same check group list type as the delivery
 * report, a nested ReceiptCheckModel with signature and project data, a report URL and a flag for
 * the submit button.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.model;

import java.io.Serializable;
import java.util.List;

public class ReceiptCheckListDataModel implements Serializable {
    private List<DeliverCarReportListModel> checkList;
    private ReceiptCheckModel receiptCheck;
    private String reportUrl;
    /**
     * Defaults to false, so the flag reads as hidden unless it is set to true.
     */
    private boolean showSubmitBtn;

    public List<DeliverCarReportListModel> getCheckList() {
        return checkList;
    }

    public void setCheckList(List<DeliverCarReportListModel> checkList) {
        this.checkList = checkList;
    }

    public boolean isShowSubmitBtn() {
        return showSubmitBtn;
    }

    public void setShowSubmitBtn(boolean showSubmitBtn) {
        this.showSubmitBtn = showSubmitBtn;
    }

    public ReceiptCheckModel getReceiptCheck() {
        return receiptCheck;
    }

    public void setReceiptCheck(ReceiptCheckModel receiptCheck) {
        this.receiptCheck = receiptCheck;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }
}
