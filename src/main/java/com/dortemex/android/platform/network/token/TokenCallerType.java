/*
 * Labels where a refresh request comes from: a native expiry or 401, H5 normal or forced, RN or
 * Flutter.
 */
package com.dortemex.android.platform.network.token;

/**
 * Who asks TokenLoader for a token refresh (used for its logs).
 */
public enum TokenCallerType {
    /** native request found the token expired locally */
    TOKEN_CALLER_NATIVE_EXPIRED,
    /** native request got 401 */
    TOKEN_CALLER_NATIVE_UNAUTHORIZED,
    TOKEN_CALLER_H5,
    TOKEN_CALLER_H5_FORCE,
    TOKEN_CALLER_RN,
    TOKEN_CALLER_Flutter
}
