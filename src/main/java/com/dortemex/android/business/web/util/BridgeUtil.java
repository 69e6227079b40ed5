/*
 * Packs a page URL, a JS function name and its parameters into one JSON object and passes it to
 * SensorBuryData.track as a "bridgeEvent".
 */
package com.dortemex.android.business.web.util;

import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import org.json.JSONObject;

public class BridgeUtil {


    public static void trackBridgeEvent(String url, String jsFunName, String jsFunParams) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageUrl", url);
            jsonObject.put("jsFunName", jsFunName);
            jsonObject.put("jsFunParams", jsFunParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tracking still runs if a put failed, with only the keys set before the failure.
        SensorBuryData.track("bridgeEvent", jsonObject);
    }
}
