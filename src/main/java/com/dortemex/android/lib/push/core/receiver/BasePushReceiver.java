/*
 * Broadcast receiver base that routes push intents by action to the IPushReceiver callbacks. It
 * unwraps each intent's payload through PushDataManager.parsePushData. Subclasses implement the
 * callbacks but cannot change the routing, because onReceive is final.
 */
package com.dortemex.android.lib.push.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.dortemex.android.lib.push.core.core.IPushReceiver;
import com.dortemex.android.lib.push.core.entity.NotificationMessage;
import com.dortemex.android.lib.push.core.entity.PushCommand;
import com.dortemex.android.lib.push.core.entity.TransmitMessage;

/**
 * desc：对所有推送类型消息的BroadcastReceiver的封装
 */
 @Deprecated
public abstract class BasePushReceiver extends BroadcastReceiver implements IPushReceiver {

    /**
     * The auto-track helper sees every intent before dispatch. An action outside the four handled
     * ones reaches no callback and is dropped silently.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context,intent);
        String action = intent.getAction();
        if ("cn.tuhu.push.ACTION_RECEIVE_COMMAND_RESULT".equals(action)) {
            // The type argument only fixes the callback's parameter type. When the intent carries
            // no payload under the data key, the callback receives null.
            onCommandResult(context, PushDataManager.<PushCommand>parsePushData(intent));
        } else if ("cn.tuhu.push.ACTION_RECEIVE_NOTIFICATION".equals(action)) {
            onReceiveNotification(context, PushDataManager.<NotificationMessage>parsePushData(intent));
        } else if ("cn.tuhu.push.ACTION_RECEIVE_NOTIFICATION_CLICK".equals(action)) {
            onClickReceiveNotification(context, PushDataManager.<NotificationMessage>parsePushData(intent));
        } else if ("cn.tuhu.push.ACTION_RECEIVE_MESSAGE".equals(action)) {
            onReceiveMessage(context, PushDataManager.<TransmitMessage>parsePushData(intent));
        }
    }
}
