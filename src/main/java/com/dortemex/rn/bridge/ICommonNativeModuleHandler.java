/*
 * Implementations must check callback for null before replying, since fire-and-forget actions pass
 * none.
 */
package com.dortemex.rn.bridge;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

/**
 * Handles THEventEmitter.action/actionCallback calls from JS; the callback is null for action.
 */
public interface ICommonNativeModuleHandler {
    void nativeModuleAction(String actionType, ReadableMap params, Callback callback);
}
