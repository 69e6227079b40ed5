/*
 * A static holder for the application context that other utilities read.
 */
package com.dortemex.android.lib.util.android;

import android.content.Context;

/**
 * Holds the application context, set once at start by BaseApplication.
 */
public class ContextHolder {
    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context when there is one, so the holder never keeps an activity
        // alive; getContext is null before init.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
