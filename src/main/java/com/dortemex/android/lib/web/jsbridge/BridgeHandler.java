/*
 * Gets the page's data as text; answering through function reaches the page only when the call
 * carried a callback id.
 */
package com.dortemex.android.lib.web.jsbridge;

/**
 * Handles the page's calls of one handler name registered with {@link BridgeWebView#registerHandler}.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
