/*
 * Plain bean for the app fields of a page-view batch. appId, appVersion, appBuildCode, channels,
 * userId and sdkVersion share their names with Report's start and crash parameters, and appName is
 * the one field those parameters lack. No field is checked or defaulted, so an unset field stays
 * null.
 */
package com.dortemex.android.lib.dt.crash.pageview.model;

/** App part of a page-view batch. */
public class AppInfo {

    private String appId;
    private String appName;
    private String appVersion;
    /**
     * Kept as text, like the appBuildCode parameter Report sends.
     */
    private String appBuildCode;
    private String channels;
    private String userId;
    private String sdkVersion;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppBuildCode() {
        return appBuildCode;
    }

    public void setAppBuildCode(String appBuildCode) {
        this.appBuildCode = appBuildCode;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
