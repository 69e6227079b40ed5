/*
 * Serializable pair of an image url and its label, forming one entry of
 * CarWashReceiptDetailModel's image list. Both are plain strings and stay null unless set.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;

/**
 * A standard image of the acceptance page with its label.
 */
public class CarWashReceiptProjectImgModel implements Serializable {
    private String imgUrl;
    private String label;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
