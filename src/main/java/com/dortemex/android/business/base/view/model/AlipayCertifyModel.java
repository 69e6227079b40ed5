/*
 * Plain bean for the start response. bizNo, gotoUrl and url are independent strings, with no logic
 * joining them, and all start null.
 */
package com.dortemex.android.business.base.view.model;

import java.io.Serializable;

/**
 * The Alipay certification the server starts: the business number to query later and the URL that
 * opens the certification in Alipay.
 */
public class AlipayCertifyModel implements Serializable {

    private String bizNo;
    private String gotoUrl;
    /**
     * A second URL field beside gotoUrl; which one a caller opens is decided outside this model.
     */
    private String url;

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
