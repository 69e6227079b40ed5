/*
 * Debounces clicks across the whole app with one static timestamp shared by every caller.
 */
package com.dortemex.android.lib.util;

/**
 * Drops a second click that comes within 500 ms of the one before, whatever was clicked.
 */
public class FastClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime: taps at 0, 300 and 600 ms are accepted,
        // rejected and accepted.
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
