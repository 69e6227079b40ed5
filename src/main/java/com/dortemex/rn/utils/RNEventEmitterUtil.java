/*
 * Forwards named events, with a map, a string or a bundle path, to JavaScript through the React
 * device event emitter; each method does nothing when the context is null.
 */
package com.dortemex.rn.utils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RNEventEmitterUtil {
    /**
     * 发送事件到RN
     */
    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        // A null context drops the event with no error, so the caller gets no sign that JavaScript
        // never received it.
        if(reactContext!=null){
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    public static void sendEvent(ReactContext reactContext, String eventName, String params) {
        if(reactContext!=null){
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    public static void sendBundleChangedEvent(ReactContext reactContext, String
            bundleUpdatedPath) {
        if(reactContext!=null){
            // The event name is fixed here, so JavaScript listeners must subscribe to exactly this
            // string.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("file-bundle-changed", bundleUpdatedPath);
        }
    }

}
