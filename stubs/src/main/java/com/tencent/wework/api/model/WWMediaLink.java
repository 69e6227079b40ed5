package com.tencent.wework.api.model;

/** Stand-in for the WeWork SDK's link message (com.tencent.wework.api.model), which no registry serves. */
public class WWMediaLink extends WWMediaMessage {
    public String thumbUrl;
    public String webpageUrl;
}
