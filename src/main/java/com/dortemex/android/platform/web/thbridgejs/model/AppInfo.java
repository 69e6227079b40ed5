/*
 * Holds the app and device strings, set once by the constructor, plus one mutable JSON field that
 * can be set afterwards.
 */
package com.dortemex.android.platform.web.thbridgejs.model;

import org.json.JSONObject;

/**
 * The app as the bridge tells a page about it: name, version, build, device, the WeWork app it
 * shares through, and the enhanced-web product versions.
 */
public class AppInfo {
    private final String appName;
    private final String appVersion;
    private final String appBuildCode;
    private final String deviceId;
    private final String weworkAgentId;
    private final String weworkAppId;
    private final String weworkSchema;
    /**
     * The only field that is neither final nor set by the constructor; it stays null until
     * setEwProductInfo is called, so readers must allow for null.
     */
    private JSONObject ewProductInfo;

    /**
     * The arguments are all strings in the field order, so swapping two of them still compiles.
     */
    public AppInfo(String appName, String appVersion, String appBuildCode, String deviceId,
                   String weworkAgentId, String weworkAppId, String weworkSchema) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.appBuildCode = appBuildCode;
        this.deviceId = deviceId;
        this.weworkAgentId = weworkAgentId;
        this.weworkAppId = weworkAppId;
        this.weworkSchema = weworkSchema;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppBuildCode() {
        return appBuildCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getWeworkAgentId() {
        return weworkAgentId;
    }

    public String getWeworkAppId() {
        return weworkAppId;
    }

    public String getWeworkSchema() {
        return weworkSchema;
    }

    public JSONObject getEwProductInfo() {
        return ewProductInfo;
    }

    public void setEwProductInfo(JSONObject ewProductInfo) {
        this.ewProductInfo = ewProductInfo;
    }
}
