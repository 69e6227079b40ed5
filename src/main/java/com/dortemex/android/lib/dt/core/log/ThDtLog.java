/*
 * Thin wrappers over android.util.Log for the SDK; only v and i have a form without a tag, and
 * that form uses TAG.
 */
package com.dortemex.android.lib.dt.core.log;

import android.util.Log;

/** Logcat output of the monitoring SDK, under the tag "ThDt" unless one is given. */
public final class ThDtLog {

    private static final String TAG = "ThDt";

    private ThDtLog() {
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text null, so a missing message still logs
        // as a line and is never passed on as null.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
