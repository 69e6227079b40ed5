/*
 * Four action string constants, each named after one of the four IPushReceiver event kinds.
 */
package com.dortemex.android.lib.push.core.core;

public interface PushAction {

    String ACTION_RECEIVE_NOTIFICATION = "cn.tuhu.push.ACTION_RECEIVE_NOTIFICATION";

    String ACTION_RECEIVE_NOTIFICATION_CLICK = "cn.tuhu.push.ACTION_RECEIVE_NOTIFICATION_CLICK";

    String ACTION_RECEIVE_MESSAGE = "cn.tuhu.push.ACTION_RECEIVE_MESSAGE";

    String ACTION_RECEIVE_COMMAND_RESULT = "cn.tuhu.push.ACTION_RECEIVE_COMMAND_RESULT";
}
