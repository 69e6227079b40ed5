/*
 * Four callbacks for incoming push events: notification received, notification clicked,
 * pass-through message and command result. PushContext implements this interface to relay events
 * from PushMessageRepeater to the app's listener.
 */
package com.dortemex.android.lib.push.core.core;

import android.content.Context;

import com.dortemex.android.lib.push.core.entity.NotificationMessage;
import com.dortemex.android.lib.push.core.entity.PushCommand;
import com.dortemex.android.lib.push.core.entity.TransmitMessage;

public interface IPushReceiver {
    /**
     * 接收通知回调
     */
    void onReceiveNotification(Context context, NotificationMessage  notification);

    /**
     * 点击通知回调
     */
    void onClickReceiveNotification(Context context, NotificationMessage notification);

    /**
     * 透传消息回调
     */
    void onReceiveMessage(Context context, TransmitMessage message);

    /**
     * 命令回调
     */
    void onCommandResult(Context context, PushCommand  commandMessage);
}
