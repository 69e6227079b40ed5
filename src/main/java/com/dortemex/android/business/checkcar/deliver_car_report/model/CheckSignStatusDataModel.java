/*
 * Carries the answer to the sign check as a serializable bean: a status code, a failure message
 * with the buttons to offer, the item totals, the list of checks, a sign button state, and a
 * delivery report link with its show flag. All fields are set and read through plain accessors.
 * Nothing here compares status with 10000, so that decision lies with whoever reads the bean.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.model;

import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;

import java.io.Serializable;
import java.util.List;

/**
 * Answer to the three-check sign check: status 10000 lets signing go on; otherwise failMessage
 * and the buttons to offer.
 */
public class CheckSignStatusDataModel implements Serializable {
    /**
     * An int, so it is 0 when the answer omits it. Since 0 is not 10000, a missing status reads as
     * not allowed to sign.
     */
    private int status;
    private String failMessage;
    /**
     * These buttons are MultiCheckButtonModel from the platform dialog package, not
     * ReceiptFailItemModel.
     */
    private List<MultiCheckButtonModel> failItem;
    private List<DeliverCarReportCheckItemModel> totalItemList;
    private List<DeliverCarReportListModel> checkList;
    /**
     * Kept as a raw int; this bean gives no meaning to its values.
     */
    private int signButtonStatus;
    private String carDeliveryReportUrl;
    private boolean showCarDeliveryReportBtn;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public List<MultiCheckButtonModel> getFailItem() {
        return failItem;
    }

    public void setFailItem(List<MultiCheckButtonModel> failItem) {
        this.failItem = failItem;
    }

    public List<DeliverCarReportCheckItemModel> getTotalItemList() {
        return totalItemList;
    }

    public void setTotalItemList(List<DeliverCarReportCheckItemModel> totalItemList) {
        this.totalItemList = totalItemList;
    }

    public List<DeliverCarReportListModel> getCheckList() {
        return checkList;
    }

    public void setCheckList(List<DeliverCarReportListModel> checkList) {
        this.checkList = checkList;
    }

    public int getSignButtonStatus() {
        return signButtonStatus;
    }

    public void setSignButtonStatus(int signButtonStatus) {
        this.signButtonStatus = signButtonStatus;
    }

    public String getCarDeliveryReportUrl() {
        return carDeliveryReportUrl;
    }

    public void setCarDeliveryReportUrl(String carDeliveryReportUrl) {
        this.carDeliveryReportUrl = carDeliveryReportUrl;
    }

    public boolean isShowCarDeliveryReportBtn() {
        return showCarDeliveryReportBtn;
    }

    public void setShowCarDeliveryReportBtn(boolean showCarDeliveryReportBtn) {
        this.showCarDeliveryReportBtn = showCarDeliveryReportBtn;
    }
}
