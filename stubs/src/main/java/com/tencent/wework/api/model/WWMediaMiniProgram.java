package com.tencent.wework.api.model;

/** Stand-in for the WeWork SDK's mini-program message (com.tencent.wework.api.model), which no registry serves. */
public class WWMediaMiniProgram extends WWMediaMessage {
    public String schema;
    public String username;
    public String path;
    public byte[] hdImageData;
}
