/*
 * Plain holder for one response, with code, suggestItems and otherItems read and written only
 * through the getters and setters. Nothing is checked, so any of them is null when it is never
 * set.
 */
package com.dortemex.android.business.base.model.checkcar;

import java.io.Serializable;
import java.util.List;

/**
 * The packages offered for adding to an online check: a result code ("SUGGEST" when suggestions
 * come with it), the suggested packages and the others.
 */
public class OnlineCheckAddModel implements Serializable {

    private String code;
    /**
     * Stays null until setSuggestItems is called; no empty list is made by default.
     */
    private List<OnlineCheckAddItem> suggestItems;
    private List<OnlineCheckAddItem> otherItems;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<OnlineCheckAddItem> getSuggestItems() {
        return suggestItems;
    }

    public void setSuggestItems(List<OnlineCheckAddItem> suggestItems) {
        this.suggestItems = suggestItems;
    }

    public List<OnlineCheckAddItem> getOtherItems() {
        return otherItems;
    }

    public void setOtherItems(List<OnlineCheckAddItem> otherItems) {
        this.otherItems = otherItems;
    }
}
