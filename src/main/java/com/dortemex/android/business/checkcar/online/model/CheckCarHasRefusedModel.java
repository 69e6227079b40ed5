/*
 * Carries the refusal answer as a serializable bean: a flag, a message and an address, all with
 * plain accessors. hasRefused defaults to false, so an answer without it reads as not yet refused.
 */
package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;

/**
 * 客户是否已扫码确认拒绝上检；未确认时 message 为提示
 */
public class CheckCarHasRefusedModel implements Serializable {
    private boolean hasRefused;
    private String message;
    private String url;

    public boolean isHasRefused() {
        return hasRefused;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public void setHasRefused(boolean hasRefused) {
        this.hasRefused = hasRefused;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
