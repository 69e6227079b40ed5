/*
 * Adapts xCrash's ILogger to android.util.Log. Each level and overload passes the tag, message and
 * throwable straight to the matching Log method, so xCrash's own lines reach logcat under xCrash's
 * tags, unfiltered and unchanged.
 */
package com.dortemex.android.lib.dt.core.log;

import android.util.Log;

import xcrash.ILogger;

/** xCrash's own log lines, sent to logcat. */
public class DefaultLogger implements ILogger {

    /**
     * The throwable forms let logcat print the stack trace after the message.
     */
    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        Log.v(tag, msg, tr);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
