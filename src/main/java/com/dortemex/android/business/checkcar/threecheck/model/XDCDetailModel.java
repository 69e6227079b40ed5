/*
 * Serializable holder of three lists: two lists of XDCResultModel name, value and colour rows, and
 * one list of OnlineCheckResultWordsModel entries. Each accessor only reads or writes its own
 * list.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import com.dortemex.android.business.checkcar.online.model.OnlineCheckResultWordsModel;

import java.io.Serializable;
import java.util.List;

public class XDCDetailModel implements Serializable {

    /**
     * checkResults and checkValues share the XDCResultModel element type but are stored and set
     * independently.
     */
    private List<XDCResultModel> checkResults;
    private List<XDCResultModel> checkValues;
    /**
     * Null until set. The getter returns the stored reference without defaulting it to an empty
     * list.
     */
    private List<OnlineCheckResultWordsModel> resultWords;

    public List<XDCResultModel> getCheckResults() {
        return checkResults;
    }

    public void setCheckResults(List<XDCResultModel> checkResults) {
        this.checkResults = checkResults;
    }

    public List<XDCResultModel> getCheckValues() {
        return checkValues;
    }

    public void setCheckValues(List<XDCResultModel> checkValues) {
        this.checkValues = checkValues;
    }

    public List<OnlineCheckResultWordsModel> getResultWords() {
        return resultWords;
    }

    public void setResultWords(List<OnlineCheckResultWordsModel> resultWords) {
        this.resultWords = resultWords;
    }
}
