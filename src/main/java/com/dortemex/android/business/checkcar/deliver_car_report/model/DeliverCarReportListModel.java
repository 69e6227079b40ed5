/*
 * Describes one check of the delivery report or three-check list: its id and name, numeric type
 * and status codes, three link fields, an ignore flag and its result items. Everything passes
 * through plain accessors of a serializable bean. The type values 1 to 3 named above are a
 * convention of the callers and are not checked here.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.model;

import java.io.Serializable;
import java.util.List;

/**
 * One check (pre-check 1, upper check 2, quality check 3) in the delivery report / three-check list.
 */
public class DeliverCarReportListModel implements Serializable {
    private String checkId;
    private String checkName;
    /**
     * An int, so a missing value reads as 0, which is none of the named types 1, 2 and 3.
     */
    private int checkType;
    private int checkStatus;
    private int signStatus;
    private String checkReportUrl;
    private String routeToUrl;
    private String userSignUrl;
    private boolean userIgnore;
    /**
     * These are the same DeliverCarReportCheckItemModel rows that both check result adapters bind
     * as name and value pairs. The list is null until set.
     */
    private List<DeliverCarReportCheckItemModel> itemList;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public String getCheckReportUrl() {
        return checkReportUrl;
    }

    public void setCheckReportUrl(String checkReportUrl) {
        this.checkReportUrl = checkReportUrl;
    }

    public String getRouteToUrl() {
        return routeToUrl;
    }

    public void setRouteToUrl(String routeToUrl) {
        this.routeToUrl = routeToUrl;
    }

    public String getUserSignUrl() {
        return userSignUrl;
    }

    public void setUserSignUrl(String userSignUrl) {
        this.userSignUrl = userSignUrl;
    }

    public boolean isUserIgnore() {
        return userIgnore;
    }

    public void setUserIgnore(boolean userIgnore) {
        this.userIgnore = userIgnore;
    }

    public List<DeliverCarReportCheckItemModel> getItemList() {
        return itemList;
    }

    public void setItemList(List<DeliverCarReportCheckItemModel> itemList) {
        this.itemList = itemList;
    }

}
