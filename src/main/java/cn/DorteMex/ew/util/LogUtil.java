/*
 * Every level goes to android.util.Log under the EWSDK tag; String.valueOf turns a null message
 * into the text "null" rather than failing.
 */
package cn.DorteMex.ew.util;

import android.util.Log;

/**
 * Log of the EW SDK, under one tag.
 */
public class LogUtil {
    private static final String TAG = "EWSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
