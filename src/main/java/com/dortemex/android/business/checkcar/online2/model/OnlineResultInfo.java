package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

public class OnlineResultInfo implements Serializable {
    private String code;
    private String text;
    private boolean errorWord;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getErrorWord() {
        return errorWord;
    }

    public void setErrorWord(boolean errorWord) {
        this.errorWord = errorWord;
    }
}
