/*
 * Callback that hands one text answer back to the calling page.
 */
package com.dortemex.mpos.bridge;

/** Sends a handler's answer back to the page's JS. */
public interface CallBackFunction {
    void onCallBack(String data);
}
