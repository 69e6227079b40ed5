/*
 * Implemented by the host app; both getters return plain strings, with no caching here.
 */
package com.android.tuhukefu.listener;

/** Supplies the current credentials whenever the chat SDK calls its server. */
public interface TokenListener {
    String getAuthorization();

    String getAuthType();
}
