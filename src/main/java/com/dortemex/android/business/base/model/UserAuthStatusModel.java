/*
 * Serializable bean for a user's authorization status: an auth result flag with its URL, a consent
 * result flag and a QR code link, each behind a plain getter and setter.
 */
package com.dortemex.android.business.base.model;

import java.io.Serializable;

public class UserAuthStatusModel implements Serializable {
    /**
     * Both booleans read false and both strings read null until their setters are called.
     */
    private boolean authResult;
    private String authURL;
    private boolean consentResult;
    private String qrCodeUrl; // 二维码链接地址

    public boolean isAuthResult() {
        return authResult;
    }

    public void setAuthResult(boolean authResult) {
        this.authResult = authResult;
    }

    public String getAuthURL() {
        return authURL;
    }

    public void setAuthURL(String authURL) {
        this.authURL = authURL;
    }

    public boolean isConsentResult() {
        return consentResult;
    }

    public void setConsentResult(boolean consentResult) {
        this.consentResult = consentResult;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
