/*
 * Posts error messages on the default EventBus for all current subscribers.
 */
package com.dortemex.rn.error;

import org.greenrobot.eventbus.EventBus;

public class RNErrorMessageUtils {

    public static void sendMessage(ExceptionMessage message) {
        EventBus.getDefault().post(message);
    }
}
