/*
 * Thin wrapper over Android's Log that writes every message under one shared tag. Each level is
 * let through only when the fixed LOGGING_LEVEL is at or above that level's threshold. Because the
 * threshold is a compile-time constant, changing it requires a rebuild.
 */
package com.dortemex.rn.utils;

import android.util.Log;

public class RNLogUtils {
    /**
     * Levels are ordered: each value enables its own kind of message plus all lower ones, e.g.
     * ERROR_WARN lets e and w through but not i or d.
     */
    public static final int NONE = 0;
    public static final int ERROR_ONLY = 1;
    public static final int ERROR_WARN = 2;
    public static final int ERROR_WARN_INFO = 3;
    public static final int ERROR_WARN_INFO_DEBUG = 4;
    /**
     * Set to the highest level, so all e, w, i and d calls currently reach Log.
     */
    private static final int LOGGING_LEVEL = ERROR_WARN_INFO_DEBUG;
    public static final String TAG = "TUHU";

    public static void e(final String message) {
        if (LOGGING_LEVEL >= ERROR_ONLY) Log.e(TAG, message);
    }

    public static void e(final String message, final Throwable throwable) {
        if (LOGGING_LEVEL >= ERROR_ONLY) Log.e(TAG, message, throwable);
    }

    public static void w(final String message) {
        if (LOGGING_LEVEL >= ERROR_WARN) Log.w(TAG, message);
    }

    public static void w(final String message, final Throwable throwable) {
        if (LOGGING_LEVEL >= ERROR_WARN) Log.w(TAG, message, throwable);
    }

    public static void i(final String message) {
        if (LOGGING_LEVEL >= ERROR_WARN_INFO) Log.i(TAG, message);
    }

    public static void i(final String message, final Throwable throwable) {
        if (LOGGING_LEVEL >= ERROR_WARN_INFO) Log.i(TAG, message, throwable);
    }

    public static void d(final String message) {
        if (LOGGING_LEVEL >= ERROR_WARN_INFO_DEBUG) Log.d(TAG, message);
    }

    public static void d(final String message, final Throwable throwable) {
        if (LOGGING_LEVEL >= ERROR_WARN_INFO_DEBUG) Log.d(TAG, message, throwable);
    }

    public static void dLog(String TAG, String Msg) {
    }
}
