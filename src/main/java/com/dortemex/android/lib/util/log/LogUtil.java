/*
 * Static wrappers over android.util.Log, with a fixed default tag for the short forms.
 */
package com.dortemex.android.lib.util.log;

import android.util.Log;

/**
 * Log helper over android.util.Log; the one-argument forms log under the default tag.
 */
public class LogUtil {
    private static final String TAG = "LanHu";

    public static void v(String msg) {
        // String.valueOf turns a null message into the text "null"; v has no form that takes a
        // tag.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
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

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
