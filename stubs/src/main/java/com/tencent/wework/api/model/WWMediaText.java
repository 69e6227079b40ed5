package com.tencent.wework.api.model;

/** Stand-in for the WeWork SDK's text message (com.tencent.wework.api.model), which no registry serves. */
public class WWMediaText extends WWMediaMessage {
    public String text;

    public WWMediaText(String text) {
        this.text = text;
    }
}
