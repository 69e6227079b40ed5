/*
 * Gates all logging behind one static debug flag that starts false. Each method writes to the
 * Android log under the tag "LogPush" only after setDebug(true).
 */
package com.dortemex.android.lib.push.core.log;

import android.util.Log;

/**
 * desc：打印Log输出
 */
public class LogPush {
    public static final String TAG = "LogPush";
    private static boolean sDebug;

    public static void i(String msg) {
        if (sDebug) {
            Log.i("LogPush", msg);
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e("LogPush", msg);
        }
    }

    public static void e(String msg, Throwable throwable) {
        if (sDebug) {
            Log.e("LogPush", msg, throwable);
        }
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

}
