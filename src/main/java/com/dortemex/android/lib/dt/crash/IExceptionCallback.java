/*
 * Extends xCrash's crash callback with a dumpFds flag.
 */
package com.dortemex.android.lib.dt.crash;

import xcrash.ICrashCallback;

/**
 * Called with each crash log xCrash writes (Java, native, ANR) and each custom log. name is what
 * xCrash calls the emergency text (set when the log could not be written in full); dumpFds tells
 * whether the log's open-files section is kept in the report.
 */
public interface IExceptionCallback extends ICrashCallback {

    void onCrash(String logPath, String name, boolean dumpFds) throws Exception;

    @Override
    default void onCrash(String logPath, String emergency) throws Exception {
        onCrash(logPath, emergency, true);
    }
}
