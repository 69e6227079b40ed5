package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

/** Stand-in for the WeWork (企业微信) SDK's API (com.tencent.wework.api), which no registry serves. */
public interface IWWAPI {
    boolean registerApp(String schema);

    void unregisterApp();

    boolean isWWAppInstalled();

    boolean isWWAppSupportAPI();

    boolean sendMessage(BaseMessage message);

    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}
