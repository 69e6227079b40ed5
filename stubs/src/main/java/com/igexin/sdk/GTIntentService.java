/*
 * Passes only client-id and command-result events to the subclass; the pid, online-state,
 * pass-through and notification callbacks are never invoked here, though the Getui SDK calls them.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the Getui SDK's GTIntentService (com.igexin.sdk), which no registry serves: the
 * service the SDK starts to hand the app its events. Events run on the main thread here.
 */
public abstract class GTIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int action = intent == null ? -1 : intent.getIntExtra(PushManager.EXTRA_ACTION, -1);
        if (action == PushManager.ACTION_CLIENT_ID) {
            PushManager.getInstance().onClientId(intent.getStringExtra(PushManager.EXTRA_DATA));
            onReceiveClientId(this, intent.getStringExtra(PushManager.EXTRA_DATA));
        } else if (action == PushManager.ACTION_COMMAND) {
            onReceiveCommandResult(this, (GTCmdMessage) intent.getSerializableExtra(PushManager.EXTRA_DATA));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    public void areNotificationsEnabled(Context context, boolean isEnable) {
    }
}
