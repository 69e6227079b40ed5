/*
 * Holds one receipt dialog button as a serializable bean. It has a no-argument constructor and a
 * three-argument one for building buttons in code, and its fields change only through plain
 * setters.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.model;

import java.io.Serializable;

/**
 * A button of the receipt dialog: its text, its code (what it does), the route it may open and
 * whether it is highlighted.
 */
public class ReceiptFailItemModel implements Serializable {
    private boolean highlight;
    private String itemName;
    private String code;
    private String routeToUrl;

    public ReceiptFailItemModel() {
    }

    /**
     * Sets highlight, text and code only. routeToUrl stays null until setRouteToUrl is called.
     */
    public ReceiptFailItemModel(boolean highlight, String itemName, String code) {
        this.highlight = highlight;
        this.itemName = itemName;
        this.code = code;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRouteToUrl() {
        return routeToUrl;
    }

    public void setRouteToUrl(String routeToUrl) {
        this.routeToUrl = routeToUrl;
    }
}
