/*
 * Called on the main thread, more than once when the page marks an answer incomplete.
 */
package com.dortemex.android.lib.web.thbridge;

/**
 * The value a page handler gave back to {@link THWebView#callThHandler}.
 */
public interface OnReturnValue<T> {

    void onValue(T retValue);
}
