/*
 * call answers through the React callback, while syncCall returns its result string directly; both
 * get the current Activity, the method name and the parameters as JSON text.
 */
package com.dortemex.rn.bridge;

import android.app.Activity;

import com.facebook.react.bridge.Callback;

/**
 * The wrapper that CommonBridgeModule.callNative/callNativeSync create by class name
 * (CommonBridgeModule.CommonBridgeWrapperClassName): a method name and its JSON parameters.
 */
public interface NativeRnBridgeInterface {
    String getBridgeName();

    void call(Activity activity, String methodName, String params, Callback callback);

    String syncCall(Activity activity, String methodName, String params);
}
