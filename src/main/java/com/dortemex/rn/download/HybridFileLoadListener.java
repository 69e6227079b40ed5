/*
 * Listener with a no-argument success and a failure carrying a message.
 */
package com.dortemex.rn.download;

public interface HybridFileLoadListener {
    void onSuccess();

    void onFailed(String errorMsg);
}
