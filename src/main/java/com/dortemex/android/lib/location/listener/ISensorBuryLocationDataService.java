/*
 * One method hands a named event and its JSON properties to whatever tracking the implementation
 * does.
 */
package com.dortemex.android.lib.location.listener;

import org.json.JSONObject;

/**
 * Tracking of location results (event "LocationResult"), found through THServiceManager; when the
 * app registers none, nothing is tracked.
 */
public interface ISensorBuryLocationDataService {
    void track(String eventName, JSONObject properties);
}
