/*
 * Builds the flat success envelope for a posted event, either as a JSONObject or as an
 * insertion-ordered map. Both forms have the same seven keys, and both turn a null app version,
 * app name or data into an empty string.
 */
package com.dortemex.android.platform.bus;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common envelope for event payloads.
 *
 * <p>此处仅拼接外层结构。
 */
public final class CrossStackRelayEnvelope {

    public static final String CMP_VERSION = "1.0.0";

    private CrossStackRelayEnvelope() {}

    /**
     * payload must be non-null. eventName is put as is, and JSONObject.put with a null value
     * removes the key, so a null event name leaves eventName out of the JSON.
     */
    public static JSONObject buildSuccessJson(
            String appVersion, String appName, CrossStackPostedEvent payload) throws JSONException {
        final JSONObject inner = new JSONObject();
        inner.put("cmpVersion", CMP_VERSION);
        inner.put("appVersion", appVersion == null ? "" : appVersion);
        inner.put("appName", appName == null ? "" : appName);
        inner.put("success", true);
        inner.put("msg", "");
        inner.put("eventName", payload.eventName);
        final String dataValue = payload.data != null ? payload.data : "";
        inner.put("data", dataValue);
        return inner;
    }

    public static Map<String, Object> buildSuccessMap(
            String appVersion, String appName, CrossStackPostedEvent payload) {
        // LinkedHashMap keeps insertion order, so data comes before eventName here, the reverse of
        // the JSON builder; a null event name stays as a null entry.
        final Map<String, Object> out = new LinkedHashMap<>();
        out.put("cmpVersion", CMP_VERSION);
        out.put("appVersion", appVersion == null ? "" : appVersion);
        out.put("appName", appName == null ? "" : appName);
        out.put("success", Boolean.TRUE);
        out.put("msg", "");
        out.put("data", payload.data != null ? payload.data : "");
        out.put("eventName", payload.eventName);
        return out;
    }
}
