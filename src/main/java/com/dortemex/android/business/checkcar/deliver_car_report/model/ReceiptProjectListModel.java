/*
 * Wraps only a title string in a serializable bean with one getter and one setter.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.model;

import java.io.Serializable;

/**
 * A project of the receipt check.
 */
public class ReceiptProjectListModel implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
