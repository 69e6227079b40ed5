/*
 * Parameters arrive as a ReadableMap rather than JSON text, and the answer is returned as a
 * string.
 */
package com.dortemex.rn.bridge;

import android.app.Activity;

import com.facebook.react.bridge.ReadableMap;

/**
 * A bridge answered synchronously (CommonBridgeModule.syncExecute); needs a no-arg constructor.
 */
public interface NativeSyncBridgeInterface {
    String getBridgeName();

    String syncCall(Activity activity, ReadableMap parameters);
}
