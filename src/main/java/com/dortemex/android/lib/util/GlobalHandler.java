/*
 * Lazily creates one main-looper Handler with double-checked locking, where volatile makes the
 * fully built Handler visible to every thread.
 */
package com.dortemex.android.lib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main thread, shared by the whole app.
 */
public class GlobalHandler {
    private static volatile Handler sHandler;

    public static Handler getHandler() {
        if (sHandler == null) {
            synchronized (GlobalHandler.class) {
                if (sHandler == null) {
                    sHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sHandler;
    }
}
