/*
 * Static entry points for handing incoming push events to the shared PushContext, which passes
 * each one to the app's PushReceiverListener if init received one. Events that arrive before init,
 * or when no listener was given, are dropped without notice.
 */
package com.dortemex.android.lib.push.core;

import android.content.Context;
import android.os.Parcelable;

import com.dortemex.android.lib.push.core.core.PushContext;
import com.dortemex.android.lib.push.core.entity.NotificationMessage;
import com.dortemex.android.lib.push.core.entity.PushCommand;
import com.dortemex.android.lib.push.core.entity.TransmitMessage;

public class PushMessageRepeater {

    public static void transmitNotification(Context context, NotificationMessage message) {
        PushContext.getInstance().onReceiveNotification(context, message);
    }

    public static void transmitNotificationClick(Context context, NotificationMessage message) {
        PushContext.getInstance().onClickReceiveNotification(context, message);
    }

    public static void transmitMessage(Context context, TransmitMessage message) {
        PushContext.getInstance().onReceiveMessage(context, message);
    }

    /**
     * Packs the five raw fields into a PushCommand in the order type, code, messageId, result,
     * token, so callers must pass them in exactly that order.
     */
    public static void transmitCommandResult(Context context, int type, int code, String messageId, String result, String token) {
        PushContext.getInstance().onCommandResult(context,new PushCommand(type, code, messageId, result, token));
    }

    @Deprecated
    private static void transmit(Context context, String action, Parcelable extra) {
    }

}
