/*
 * Async bridge "sendMessageToNative" that forwards a keyed message from JS to JSMessageManager.
 * The "messageData" payload is converted from its React Native type to a plain Java value. The
 * notification is then posted to the main looper so listeners run on the main thread. Neither
 * callback is called.
 */
package com.dortemex.rn.bridge.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.dortemex.rn.bridge.JSMessageManager;
import com.dortemex.rn.bridge.NativeAsyncBridgeInterface;

public class RNHandlerJSMessageBridge implements NativeAsyncBridgeInterface {

    public static final String HANDLER_JS_MESSAGE_BRIDGE = "sendMessageToNative";

    @Override
    public String getBridgeName() {
        return HANDLER_JS_MESSAGE_BRIDGE;
    }

    @Override
    public void call(Activity context, ReadableMap args, final Callback onSuccess, Callback onFail) {
        final String messageKey = args.getString("messageKey");

        final Object messageData;
        // Maps become a HashMap, arrays an ArrayList and booleans a Boolean; a missing key or any
        // other type, such as null, becomes an empty string.
        if (args.hasKey("messageData")) {
            ReadableType type = args.getType("messageData");
            if (type == ReadableType.String) {
                messageData = args.getString("messageData");
            } else if (type == ReadableType.Map) {
                messageData = args.getMap("messageData").toHashMap();
            } else if (type == ReadableType.Array) {
                messageData = args.getArray("messageData").toArrayList();
            } else if (type == ReadableType.Boolean) {
                messageData = args.getBoolean("messageData");
            } else if (type == ReadableType.Number) {
                // Every number arrives as a Double, so a JS value of 3 is delivered as 3.0.
                messageData = args.getDouble("messageData");
            } else {
                messageData = "";
            }
        } else {
            messageData = "";
        }

        // Because the work is posted, notifyMessage runs after call has returned, even when call
        // itself already runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSMessageManager.getInstance().notifyMessage(messageKey, messageData);
            }
        });

    }
}
