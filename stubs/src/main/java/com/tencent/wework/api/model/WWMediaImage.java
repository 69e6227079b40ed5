package com.tencent.wework.api.model;

/** Stand-in for the WeWork SDK's image message (com.tencent.wework.api.model), which no registry serves. */
public class WWMediaImage extends WWMediaMessage {
    public String fileName;
    public String filePath;
}
