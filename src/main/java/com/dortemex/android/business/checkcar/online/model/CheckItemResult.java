/*
 * Holds one saved option as a serializable bean: its category, main item id, sub item id, picked
 * result words and any typed text. The ids have the same names and types as the id fields of
 * CheckSubItemModel, so an entry maps field by field from a chosen option.
 */
package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;
import java.util.List;

/** One chosen option as the v1 routine check saves it (checkCategory 2: a routine check item). */
public class CheckItemResult implements Serializable {
    private int checkCategory;
    private int checkItemMainId;
    private int checkSubItemId;
    /**
     * Uses the same OnlineCheckResultWordsModel type as CheckSubItemModel.getResultWords, but
     * unlike that getter this one may return null.
     */
    private List<OnlineCheckResultWordsModel> resultWords;
    private String textValue;

    public int getCheckCategory() {
        return checkCategory;
    }

    public void setCheckCategory(int checkCategory) {
        this.checkCategory = checkCategory;
    }

    public int getCheckItemMainId() {
        return checkItemMainId;
    }

    public void setCheckItemMainId(int checkItemMainId) {
        this.checkItemMainId = checkItemMainId;
    }

    public int getCheckSubItemId() {
        return checkSubItemId;
    }

    public void setCheckSubItemId(int checkSubItemId) {
        this.checkSubItemId = checkSubItemId;
    }

    public List<OnlineCheckResultWordsModel> getResultWords() {
        return resultWords;
    }

    public void setResultWords(List<OnlineCheckResultWordsModel> resultWords) {
        this.resultWords = resultWords;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }
}
