package com.tencent.wework.api.model;

/**
 * Stand-in for the WeWork SDK's authorization messages (com.tencent.wework.api.model.WWAuthMessage),
 * which no registry serves: the request the app sends and the reply WeWork gives (0 ok, 1 cancelled,
 * 2 failed).
 */
public class WWAuthMessage {
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String agentId;
        public String state;
    }

    public static class Resp extends BaseMessage {
        public int errCode;
        public String errMsg;
        public String code;
        public String state;
    }
}
