/*
 * Wraps android.util.Log with the fixed tag "ThLocation" at each level, with and without a
 * Throwable. Every call returns without logging unless the shared isDebug flag is true, which
 * ThLocation.init copies from InitParameter.isDebug.
 */
package com.dortemex.android.lib.location;

import android.util.Log;

/**
 * 日志打印工具类
 * eg:ThLocationLogger.i("hello World");
 */

public class ThLocationLogger {
    /**
     * Defaults to false, so nothing is logged until an init with debug enabled turns this on.
     */
    public static boolean isDebug = false;
    private static String tag = "ThLocation";


    public static void v(String msg) {
        if (!isDebug) return;
        Log.v(tag, msg);
    }


    public static void v(String msg, Throwable tr) {
        if (!isDebug) return;
        Log.v(tag, msg, tr);
    }


    public static void d(String msg) {
        if (!isDebug) return;
        Log.d(tag, msg);
    }


    public static void d(String msg, Throwable tr) {
        if (!isDebug) return;
        Log.d(tag, msg, tr);
    }


    public static void i(String msg) {
        if (!isDebug) return;
        Log.i(tag, msg);
    }


    public static void i(String msg, Throwable tr) {
        if (!isDebug) return;
        Log.i(tag, msg, tr);
    }


    public static void w(String msg) {
        if (!isDebug) return;
        Log.w(tag, msg);
    }


    public static void w(String msg, Throwable tr) {
        if (!isDebug) return;
        Log.w(tag, msg, tr);
    }


    public static void e(String msg) {
        if (!isDebug) return;
        Log.e(tag, msg);
    }


    public static void e(String msg, Throwable tr) {
        if (!isDebug) return;
        Log.e(tag, msg, tr);
    }

}
