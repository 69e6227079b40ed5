/*
 * Bridges push registration between React Native and the vendor push backends. registerPush picks
 * a backend by device brand, and later bridge calls delegate to it. The static sendEvent methods
 * let receivers and services emit device events through a shared static context. That static state
 * is shared by all instances: each constructor replaces the latch and context, and sendEvent
 * blocks until initialize counts the latch down.
 */
package com.norvarix.rnmaxpush.maxpush;

import android.os.Build;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.norvarix.rnmaxpush.huaweipush.HuaweiPushManager;
import com.norvarix.rnmaxpush.jpush.JPushManager;
import com.norvarix.rnmaxpush.mipush.MiPushManager;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxpushModule extends ReactContextBaseJavaModule {

    public static final String EVENT_RECEIVE_CLIENTID = "receiveClientId";
    public static final String EVENT_RECEIVE_REMOTE_NOTIFICATION = "receiveRemoteNotification";

    private MaxpushManager pushManager;

    private static ReactApplicationContext mRAC  = null;
    // 在模块初始化之前，sendEvent 会阻塞等待
    private static CountDownLatch mLatch = null;

    public MaxpushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // A fresh latch per instance makes senders wait again until this instance's initialize
        // runs.
        mLatch = new CountDownLatch(1);
        mRAC = reactContext;
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @Override
    public String getName() {
        return "RNMaxpushModule";
    }

    @Override
    public void initialize() {
        super.initialize();
        // The count is 1, so a single countDown releases every waiting sender and later awaits
        // return at once.
        if (mLatch != null) mLatch.countDown();
        if (mRAC == null) {
            mRAC = getReactApplicationContext();
        }
    }

    @ReactMethod
    public void registerPush(final ReadableMap config) {
        // Lowercasing makes the match case-insensitive, e.g. "HONOR" becomes "honor" and selects
        // the Huawei backend.
        String brand = android.os.Build.BRAND.toLowerCase();
        switch (brand) {
            case "huawei":
            case "honor":
                pushManager = new HuaweiPushManager(config.getString("huaweiAppId"), config.getString("huaweiAppKey"));
                break;
            case "xiaomi":
                pushManager = new MiPushManager(config.getString("xiaomiAppId"), config.getString("xiaomiAppKey")) {};
                break;
            default:
                // Every other brand, and an empty brand, gets JPush.
                pushManager = new JPushManager();
        }
        // The backend gets the static application context, not the activity, for its Context
        // argument.
        pushManager.registerPush(mRAC, getCurrentActivity());
    }

    @ReactMethod
    public void unRegisterPush() {
        if (pushManager != null) {
            // Unlike the other bridge methods, this one passes the current activity as the
            // context.
            pushManager.unRegisterPush(getCurrentActivity());
        }
    }

    public static void sendEvent(String eventName, WritableMap params) {
        try {
            // await has no timeout, so a call made before initialize blocks its thread. If the
            // wait is interrupted, the event is dropped.
            if (mLatch != null) mLatch.await();
            // With no context the event is dropped without error.
            if (mRAC != null) {
                mRAC.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void sendEvent(String eventName, String params) {
        try {
            if (mLatch != null) mLatch.await();
            if (mRAC != null) {
                mRAC.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setAlias(String alias) {
        if (pushManager != null) {
            pushManager.setAlias(mRAC, alias);
        }
    }

    @ReactMethod
    public void unsetAlias(String alias) {
        if (pushManager != null) {
            pushManager.unsetAlias(mRAC, alias);
        }
    }

    @ReactMethod
    public void setTags(String tag) {
        if (pushManager != null) {
            // The single string reaches the backend as a one-element varargs array.
            pushManager.setTags(mRAC, tag);
        }
    }

    @ReactMethod
    public void unsetTags(String tag) {
        if (pushManager != null) {
            pushManager.unsetTags(mRAC, tag);
        }
    }

    @ReactMethod
    public void getClientId(Callback successBack) {
        // Before registerPush has chosen a backend, the callback gets "".
        String rid = pushManager != null ? pushManager.getClientId(mRAC) : "";
        successBack.invoke(rid);
    }

    @ReactMethod
    public void getDeviceInfo(Callback successBack) throws JSONException {
        // The device info goes back to JS as a JSON string with BRAND, DEVICE, MODEL and TAGS
        // keys.
        JSONObject object = new JSONObject();
        object.put("BRAND", android.os.Build.BRAND);
        object.put("DEVICE", android.os.Build.DEVICE);
        object.put("MODEL", android.os.Build.MODEL);
        object.put("TAGS", android.os.Build.TAGS);
        successBack.invoke(object.toString());
    }
}
