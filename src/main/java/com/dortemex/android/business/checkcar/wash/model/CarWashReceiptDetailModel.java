/*
 * Serializable bean for the acceptance page: title and introduction texts, an int status with its
 * display text, and the list of CarWashReceiptProjectImgModel images the page shows. Every field
 * goes through plain accessors.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;
import java.util.List;

/**
 * Acceptance (receipt) page of a car wash; status 1 means accepted.
 */
public class CarWashReceiptDetailModel implements Serializable {
    private String title;
    private String introduction;
    /**
     * Defaults to 0 when never set, so an answer without a status reads as not accepted.
     */
    private int status;
    private String statusDesc;
    /**
     * Stays null when unset; nothing here replaces it with an empty list, so callers must check
     * before iterating.
     */
    private List<CarWashReceiptProjectImgModel> receiptProjectImgItemList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public List<CarWashReceiptProjectImgModel> getReceiptProjectImgItemList() {
        return receiptProjectImgItemList;
    }

    public void setReceiptProjectImgItemList(List<CarWashReceiptProjectImgModel> receiptProjectImgItemList) {
        this.receiptProjectImgItemList = receiptProjectImgItemList;
    }

}
