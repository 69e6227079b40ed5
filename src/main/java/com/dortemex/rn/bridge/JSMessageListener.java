/*
 * The message is an untyped Object, so listeners must check its type themselves.
 */
package com.dortemex.rn.bridge;

/**
 * Receives a message that JS sent under the name it was observed with (JSMessageManager).
 */
public interface JSMessageListener {
    void handleMessage(Object message);
}
