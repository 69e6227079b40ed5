/*
 * lastClickTime is static, so one window is shared by every caller in the process.
 */
package cn.DorteMex.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click is "fast" when it comes sooner than the interval after the last
 * click that was let through.
 */
public class ClickUtils {

    private static final long DEFAULT_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastClickTime;
        // Example with 500 ms: taps at 1000, 1300 and 1600 give false, true, false, because a
        // blocked tap leaves lastClickTime at 1000.
        if (lastClickTime != 0 && elapsed >= 0 && elapsed < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
