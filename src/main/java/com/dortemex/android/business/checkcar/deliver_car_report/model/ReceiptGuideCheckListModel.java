/*
 * Pairs a group code with its ReceiptGuideCheckItemModel list in a serializable bean. Both are
 * null until set, and nothing checks the code against a known set.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of the receipt guide, by code (e.g. Maintain).
 */
public class ReceiptGuideCheckListModel implements Serializable {
    private String code;
    private List<ReceiptGuideCheckItemModel> itemList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ReceiptGuideCheckItemModel> getItemList() {
        return itemList;
    }

    public void setItemList(List<ReceiptGuideCheckItemModel> itemList) {
        this.itemList = itemList;
    }

}
