/*
 * Serializable holder for a receipt check: the user's signature image URL, an integer status and
 * the receipt project list. It is held as the receiptCheck field of ReceiptCheckListDataModel.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.model;

import java.io.Serializable;
import java.util.List;

public class ReceiptCheckModel implements Serializable {
    private String userSignUrl;   //用户签名url
    private int status;  //状态
    /**
     * The list reference is stored and returned as given, so changes made through it are seen by
     * every holder of this model.
     */
    private List<ReceiptProjectListModel> receiptProjectList; //项目列表

    public String getUserSignUrl() {
        return userSignUrl;
    }

    public void setUserSignUrl(String userSignUrl) {
        this.userSignUrl = userSignUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ReceiptProjectListModel> getReceiptProjectList() {
        return receiptProjectList;
    }

    public void setReceiptProjectList(List<ReceiptProjectListModel> receiptProjectList) {
        this.receiptProjectList = receiptProjectList;
    }

}
