/*
 * Serializable holder for a delivery-car report: the list of check groups, a sign button status, a
 * report link and a flag for showing the report button. It only stores what is set, so unset
 * fields keep Java defaults: a null list, a 0 status, a null link and a false flag.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 交车报告数据
 */
public class DeliverCarReportDataModel implements Serializable {
    private List<DeliverCarReportListModel> checkList;
    /**
     * Stays 0 if never set; what each status value means is decided by the code that reads it.
     */
    private int signButtonStatus; //签字按钮状态
    private String carDeliveryReportUrl; //交车报告链接
    private boolean showCarDeliveryReportBtn;//是否显示交车报告：true显示;false反之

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
