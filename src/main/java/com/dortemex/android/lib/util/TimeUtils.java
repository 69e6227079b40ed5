/*
 * Keeps the start time of each named span, taken from the boot-time clock.
 */
package com.dortemex.android.lib.util;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named timers: beginTimeCalculate(name) records when a measured span (e.g. "cold_start") began.
 */
public class TimeUtils {
    /**
     * A concurrent map, so timers may be started from any thread; a null name throws
     * NullPointerException, because this map type rejects null keys.
     */
    private static final Map<String, Long> BEGIN_TIMES = new ConcurrentHashMap<>();

    public static void beginTimeCalculate(String name) {
        // elapsedRealtime counts from boot, sleep included, so wall-clock changes don't move it;
        // starting a name again overwrites its earlier start.
        BEGIN_TIMES.put(name, SystemClock.elapsedRealtime());
    }
}
