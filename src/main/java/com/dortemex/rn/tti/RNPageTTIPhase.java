/*
 * Times one page open on the uptime clock, which does not move with wall-clock changes.
 * createTTIPhase resets the start and the recorded phases and returns a fresh random id. Each
 * later stepTTIPhase stores its offset from that start, in insertion order.
 */
package com.dortemex.rn.tti;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Phase times of one RN page open: createTTIPhase starts it when the route is opened and gives the
 * track id; the container then records each phase (containerStartTime, fetchBundleStartTime,
 * loadBundleStartTime, rootViewLoadStartTime, rootViewLoadEndTime) as milliseconds since that start.
 */
public class RNPageTTIPhase {
    private String mRouterUrl;
    private long mStartTime;
    private final Map<String, Long> mPhases = new LinkedHashMap<>();

    public String createTTIPhase(String routerUrl) {
        mRouterUrl = routerUrl;
        mStartTime = SystemClock.uptimeMillis();
        // Clearing makes the object reusable for the next open, and phases from an earlier open
        // are lost.
        mPhases.clear();
        return UUID.randomUUID().toString();
    }

    /** Records the phase once; a repeated phase keeps its first time. */
    public void stepTTIPhase(String phase) {
        if (phase != null && !mPhases.containsKey(phase)) {
            // The offset is in ms: a call 350 ms after createTTIPhase stores 350. Before any
            // createTTIPhase the start is 0, so the raw uptime is stored.
            mPhases.put(phase, SystemClock.uptimeMillis() - mStartTime);
        }
    }

    public String getRouterUrl() {
        return mRouterUrl;
    }

    public Map<String, Long> getPhases() {
        return mPhases;
    }
}
