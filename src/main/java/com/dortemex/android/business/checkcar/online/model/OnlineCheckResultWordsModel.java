package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;

/** A result word of a check item; its code (e.g. "Abrasion", "AbNormal") marks an abnormal result. */
public class OnlineCheckResultWordsModel implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
