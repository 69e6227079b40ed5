/*
 * Serializable pair of a URL string and a user phone string, with plain getters and setters and no
 * checks or defaults, so both read null until set.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import java.io.Serializable;

public class CheckCarQrCodeModel implements Serializable {

    private String url;
    private String userTel;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

}
