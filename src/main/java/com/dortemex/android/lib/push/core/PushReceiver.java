/*
 * A deprecated receiver that overrides all four BasePushReceiver callbacks with empty bodies. Any
 * notification, click, message or command result delivered to an instance of this class is ignored
 * unless a subclass overrides the matching method.
 */
package com.dortemex.android.lib.push.core;

import android.content.Context;

import com.dortemex.android.lib.push.core.entity.NotificationMessage;
import com.dortemex.android.lib.push.core.entity.PushCommand;
import com.dortemex.android.lib.push.core.entity.TransmitMessage;
import com.dortemex.android.lib.push.core.receiver.BasePushReceiver;

/**
 * 应用开发者消息接收类，通过继承 {@link BasePushReceiver} 来实现。
 */
@Deprecated
public  class PushReceiver extends BasePushReceiver {

    @Override
    public void onReceiveNotification(Context context, NotificationMessage message) {
    }

    @Override
    public void onClickReceiveNotification(Context context, NotificationMessage message) {}

    @Override
    public void onReceiveMessage(Context context, TransmitMessage message) {}


    @Override
    public void onCommandResult(Context context, PushCommand commandBase) {
    }

}
