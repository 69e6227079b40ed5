/*
 * Token result callback; onFailure has an empty default body, so errors are ignored unless a
 * caller overrides it.
 */
package com.dortemex.android.platform.network.token.inter;

/**
 * Result of TokenLoader.getToken. Only onSuccess must be written (Kotlin callers pass a lambda).
 */
public interface ITokenListener {

    void onSuccess(String token);

    default void onFailure(int errorCode, String errorMsg) {
    }
}
