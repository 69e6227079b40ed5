package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;
import java.util.List;

/** The server's answer to a typed value: the result words that value gives. */
public class OnlineCheckResultWordsWrapModel implements Serializable {
    private List<OnlineCheckResultWordsModel> resultWords;

    public List<OnlineCheckResultWordsModel> getResultWords() {
        return resultWords;
    }

    public void setResultWords(List<OnlineCheckResultWordsModel> resultWords) {
        this.resultWords = resultWords;
    }
}
