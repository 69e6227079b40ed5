/*
 * Async bridge registered as "nativeLog"; its call takes the activity, arguments and both
 * callbacks but does nothing, so neither callback is ever invoked.
 */
package com.dortemex.rn.bridge.common;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.dortemex.rn.bridge.NativeAsyncBridgeInterface;

public class NativeLogAsyncBridge implements NativeAsyncBridgeInterface{

    @Override
    public String getBridgeName() {
        return "nativeLog";
    }

    private static final String BRIDGE_NAME = "NativeLogBridge";

    // no-op
    @Override
    public void call(Activity context, ReadableMap args, Callback onSuccess, Callback onFail) {

    }
}
