/*
 * Holds one check item of a delivery-car report as a code, a name and a value, and mirrors the
 * code and name into the inherited button fields so one object can serve as a button.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.model;

import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;

public class DeliverCarReportCheckItemModel extends MultiCheckButtonModel {
    private String code;
    private String itemName;
    private String itemValue;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
        // The code is also passed to setButtonCode, and setItemName passes the name on the same
        // way; itemValue has no button counterpart.
        setButtonCode(this.code);
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
        setButtonName(this.itemName);
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
