/*
 * Serializable bean for a whole smart check: the list of per-item results, an overall status code
 * and a text describing that status.
 */
package com.dortemex.android.business.web.photo.model;

import java.io.Serializable;
import java.util.List;

public class SmartCheckResultModel implements Serializable {
    /**
     * Stored by reference: the setter keeps the given list and the getter returns that same list,
     * so callers share it.
     */
    private List<SmartCheckItemResultModel> checkItemList;
    /**
     * These codes differ from the per-item codes: here 2 is error and 1 is warning, while an item
     * uses 1 for error and 2 for warning.
     */
    private int checkStatus;//检测总状态  0-正常（都没有警告） 1-有警告 2-有错误
    private String checkStatusDesc;//当前检测状态描述

    public String getCheckStatusDesc() {
        return checkStatusDesc;
    }

    public void setCheckStatusDesc(String checkStatusDesc) {
        this.checkStatusDesc = checkStatusDesc;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public List<SmartCheckItemResultModel> getCheckItemList() {
        return checkItemList;
    }

    public void setCheckItemList(List<SmartCheckItemResultModel> checkItemList) {
        this.checkItemList = checkItemList;
    }
}
