package com.tencent.wework.api.model;

/** Stand-in for the WeWork SDK's reply (com.tencent.wework.api.model), which no registry serves. */
public class WWSimpleRespMessage extends BaseMessage {
    public int errCode;
    public String errMsg;

    public WWSimpleRespMessage(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
