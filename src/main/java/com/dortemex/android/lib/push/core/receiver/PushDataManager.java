/*
 * Sends push payloads as in-process local broadcasts and receives them in one static PushReceiver.
 * sendPushData wraps a Parcelable under a fixed extra key, and calls init first if the receiver or
 * manager is not yet set up. init registers the receiver for the four push actions. parsePushData
 * reads the payload back out, and unregister detaches the receiver. Because the receiver and
 * manager are static, they are shared across the process.
 */
package com.dortemex.android.lib.push.core.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortemex.android.lib.push.core.PushReceiver;

/**
 * desc：对推送消息的接收、分发
 */
@Deprecated
public class PushDataManager {
    private static LocalBroadcastManager localBroadcastManager;
    private static PushReceiver pushReceiver;
    private static final String INTENT_DATA_PUSH = "tuhu_push_data";

    /**
     * Creates the receiver and the manager only once, but registers the receiver with the filter
     * on every call.
     */
    public static void init(Context context) {
        if (pushReceiver == null) {
            pushReceiver = new PushReceiver();
        }

        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.tuhu.push.ACTION_RECEIVE_COMMAND_RESULT");
        intentFilter.addAction("cn.tuhu.push.ACTION_RECEIVE_MESSAGE");
        intentFilter.addAction("cn.tuhu.push.ACTION_RECEIVE_NOTIFICATION");
        intentFilter.addAction("cn.tuhu.push.ACTION_RECEIVE_NOTIFICATION_CLICK");

        localBroadcastManager.registerReceiver(pushReceiver, intentFilter);

    }

    public static void sendPushData(Context context, String action, Parcelable data) {
        if (pushReceiver == null
                || localBroadcastManager == null) {
            init(context.getApplicationContext());
        }
        Intent intent = new Intent(action);
        intent.putExtra(INTENT_DATA_PUSH, data);
        // The copy keeps the action and payload extra and addresses the broadcast to PushReceiver
        // in the sender's own package.
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setComponent(new ComponentName(context.getPackageName(), PushReceiver.class.getName()));
        localBroadcastManager.sendBroadcast(serviceIntent);
    }


    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T parsePushData(Intent intent) {
        // Returns null if the intent has no extra under INTENT_DATA_PUSH.
        return intent.getParcelableExtra(INTENT_DATA_PUSH);
    }

    public static void unregister() {
        if (localBroadcastManager != null && pushReceiver != null) {
            localBroadcastManager.unregisterReceiver(pushReceiver);
        }
    }
}
