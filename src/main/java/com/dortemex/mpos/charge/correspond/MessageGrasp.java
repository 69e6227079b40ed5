/*
 * Routes one terminal's messages to the single callback chosen by the public constructor used; the
 * other two fields stay null.
 */
package com.dortemex.mpos.charge.correspond;

/**
 * Takes the messages of one payment channel (SY, TongLian/Allinpay or Yi) and hands each to that
 * channel's callback.
 */
public class MessageGrasp {
    private final SYCallBack syCallBack;
    private final TongLianCallBack tongLianCallBack;
    private final YiCallBack yiCallBack;

    public MessageGrasp(SYCallBack callBack) {
        this(callBack, null, null);
    }

    public MessageGrasp(TongLianCallBack callBack) {
        this(null, callBack, null);
    }

    public MessageGrasp(YiCallBack callBack) {
        this(null, null, callBack);
    }

    /**
     * Each public constructor sets exactly one field. If the caller passes null, all three are
     * null and grasp drops every message.
     */
    private MessageGrasp(SYCallBack sy, TongLianCallBack tl, YiCallBack yi) {
        this.syCallBack = sy;
        this.tongLianCallBack = tl;
        this.yiCallBack = yi;
    }

    public void grasp(String message) {
        // The else-if chain reaches the one callback that is set; its order matters only if
        // several were set.
        if (syCallBack != null) {
            syCallBack.onMessage(message);
        } else if (tongLianCallBack != null) {
            tongLianCallBack.onMessage(message);
        } else if (yiCallBack != null) {
            yiCallBack.onMessage(message);
        }
    }
}
