/*
 * sendMessage posts to the default EventBus. getCurrentTime returns SystemClock.uptimeMillis,
 * which stops during deep sleep and can only be compared within one boot.
 */
package com.dortemex.rn.monitor;

import android.os.SystemClock;

import org.greenrobot.eventbus.EventBus;

public class PerformanceUtils {

    public static void sendMessage(PerformanceMessage message) {
        EventBus.getDefault().post(message);
    }

    public static long getCurrentTime(){
        return SystemClock.uptimeMillis();
    }
}
