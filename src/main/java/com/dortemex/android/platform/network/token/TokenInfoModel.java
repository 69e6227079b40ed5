/*
 * Plain bean that matches the server's token JSON, with getter and setter pairs that a JSON mapper
 * can fill.
 */
package com.dortemex.android.platform.network.token;

/**
 * The login token as the server returns it ("tokenInfo"): expiresIn is in seconds there; TokenKeeper
 * keeps it as a local expiry time in milliseconds.
 */
public class TokenInfoModel {
    private String accessToken;
    private String refreshToken;
    private String refreshUri;
    /**
     * Seconds as sent, e.g. 7200 for two hours; as a primitive long it stays 0 when the JSON
     * leaves it out.
     */
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshUri() {
        return refreshUri;
    }

    public void setRefreshUri(String refreshUri) {
        this.refreshUri = refreshUri;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
