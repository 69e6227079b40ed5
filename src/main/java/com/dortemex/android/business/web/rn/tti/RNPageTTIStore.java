/*
 * Keeps TTI phase objects in a process-wide concurrent map, keyed by the track id each phase
 * generates from a router URL. Later code can look a phase up or drop it by that id, and an entry
 * stays until remove is called.
 */
package com.dortemex.android.business.web.rn.tti;

import android.text.TextUtils;

import com.dortemex.rn.tti.RNPageTTIPhase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RNPageTTIStore {
    public static final String TTI_TRACK_ID = "ttiTrackId";
    public static final String TTI_START_TIME = "ttiStartTime";
    private static final Map<String, RNPageTTIPhase> RN_TTI_PHASE_MAP = new ConcurrentHashMap<>();

    private RNPageTTIStore() {
    }

    public static String createAndPut(String routerUrl) {
        if (TextUtils.isEmpty(routerUrl)) {
            return null;
        }
        RNPageTTIPhase ttiPhase = new RNPageTTIPhase();
        String ttiTrackId = ttiPhase.createTTIPhase(routerUrl);
        // When the phase yields no id, the phase is discarded unstored and callers get null.
        if (TextUtils.isEmpty(ttiTrackId)) {
            return null;
        }
        // A duplicate id replaces the earlier phase.
        RN_TTI_PHASE_MAP.put(ttiTrackId, ttiPhase);
        return ttiTrackId;
    }

    public static RNPageTTIPhase get(String ttiTrackId) {
        // Null and empty ids are treated as absent rather than passed to the map.
        if (TextUtils.isEmpty(ttiTrackId)) {
            return null;
        }
        return RN_TTI_PHASE_MAP.get(ttiTrackId);
    }

    public static void remove(String ttiTrackId) {
        if (TextUtils.isEmpty(ttiTrackId)) {
            return;
        }
        RN_TTI_PHASE_MAP.remove(ttiTrackId);
    }
}
