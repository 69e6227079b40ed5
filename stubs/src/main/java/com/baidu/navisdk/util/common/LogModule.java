package com.baidu.navisdk.util.common;

import android.util.Log;

/**
 * Stand-in for the Baidu navigation SDK's LogModule (com.baidu.navisdk, not served): named log
 * channels that write to Android's log when its level is on.
 */
public enum LogModule {
    VOICE_PAGE("voice_page");

    private final String tag;

    LogModule(String tag) {
        this.tag = tag;
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public boolean isInfoEnabled() {
        return Log.isLoggable(tag, Log.INFO);
    }

    public void debug(String subTag, String msg) {
        Log.d(tag, subTag + ": " + msg);
    }

    public void info(String subTag, String msg) {
        Log.i(tag, subTag + ": " + msg);
    }
}
