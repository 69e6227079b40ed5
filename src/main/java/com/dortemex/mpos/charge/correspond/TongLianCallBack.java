/*
 * Callback for one channel's terminal messages; MessageGrasp calls it once per message.
 */
package com.dortemex.mpos.charge.correspond;

/** Receives the messages of one payment channel's terminal, handed on by {@link MessageGrasp}. */
public interface TongLianCallBack {
    void onMessage(String message);
}
