/*
 * Debounces per view id with one shared record of the last accepted view and time, behind a class
 * lock.
 */
package com.dortemex.android.lib.util;

/**
 * Drops a repeated click on the same view (by id) within the interval (1000 ms unless given); a
 * click on another view is never fast.
 */
public class FastDoubleClickUtils {
    private static final long DEFAULT_INTERVAL = 1000;
    private static long lastClickTime;
    private static int lastViewId;

    public static boolean isFastDoubleClick(int viewId) {
        return isFastDoubleClick(viewId, DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastDoubleClick(int viewId, long interval) {
        long now = System.currentTimeMillis();
        // Switching views resets the check: clicks on A at 0 ms, B at 100 ms and A at 200 ms are
        // all accepted, since each changes lastViewId.
        boolean fast = viewId == lastViewId && now - lastClickTime < interval;
        // A rejected click leaves the record alone, so the window counts from the last accepted
        // click.
        if (!fast) {
            lastClickTime = now;
            lastViewId = viewId;
        }
        return fast;
    }
}
