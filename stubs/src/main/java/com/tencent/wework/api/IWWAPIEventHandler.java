package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

/** Stand-in for the WeWork SDK's response callback (com.tencent.wework.api), which no registry serves. */
public interface IWWAPIEventHandler {
    void handleResp(BaseMessage resp);
}
