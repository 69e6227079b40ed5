package com.tencent.wework.api.model;

/** Stand-in for the WeWork SDK's media message (com.tencent.wework.api.model), which no registry serves. */
public class WWMediaMessage extends BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
    public String title;
    public String description;
}
