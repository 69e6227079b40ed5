/*
 * Serializable holder for one guide check item: its text content and the list of standard image
 * items that go with it. Both fields are null until set.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.model;

import java.io.Serializable;
import java.util.List;

public class ReceiptGuideCheckItemModel implements Serializable {
    private String content;
    private List<ReceiptGuideStandardImgItemModel> imgItemList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ReceiptGuideStandardImgItemModel> getImgItemList() {
        return imgItemList;
    }

    public void setImgItemList(List<ReceiptGuideStandardImgItemModel> imgItemList) {
        this.imgItemList = imgItemList;
    }
}
