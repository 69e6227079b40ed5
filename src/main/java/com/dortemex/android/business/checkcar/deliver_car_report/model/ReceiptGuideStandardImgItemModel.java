/*
 * Holds a standard picture's small and big image addresses and its label through plain accessors.
 * No method here picks between the two images, so showing the big one when present is left to the
 * caller.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.model;

import java.io.Serializable;

/**
 * A standard picture of the receipt guide; the big image is shown when there is one.
 */
public class ReceiptGuideStandardImgItemModel implements Serializable {
    private String imgUrl;
    private String bigImgUrl;
    private String label;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
