/*
 * Callback run for one JS bridge call; it replies through the given function.
 */
package com.dortemex.mpos.bridge;

/** Handles one named call from the page's JS. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
