/*
 * Mutable settings read by THTrackSDK.init. The server URL and debug mode are fixed by the
 * constructor, and the rest are set through setters before init. init uses the server URL only
 * when no SAConfigOptions is given, and turns the auto-track list into Sensors flags. track
 * re-reads openAllTrack on every call, so changing it after init takes effect, while the other
 * settings do not change the already-started Sensors.
 */
package com.dortemex.android.lib.track;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;

import java.util.ArrayList;
import java.util.List;

/** Settings for THTrackSDK.init. */
public class THTrackConfig {

    private final String serverUrl;
    private final THDebugMode debugMode;
    private String project;
    /** Custom events (THTrackSDK.track) are sent only when this is on. */
    private boolean openAllTrack;
    private boolean openTrackTest;
    private boolean openTATrack;
    /** Pages without a screen URL report page views under their class name. */
    private boolean openVirUrlCollection;
    /**
     * Never null, because the setter replaces null with an empty list, which enables no auto-track
     * events and no page callbacks.
     */
    private List<THAutoTrackEventType> autoTrackEventTypeList = new ArrayList<>();
    /**
     * When non-empty, init passes it to Sensors identify.
     */
    private String deviceId;
    /**
     * When set, init uses these options and ignores serverUrl, but still overwrites their
     * auto-track flags and log switch.
     */
    private SAConfigOptions saConfigOptions;

    public THTrackConfig(String serverUrl, THDebugMode debugMode) {
        this.serverUrl = serverUrl;
        // Guarantees that getDebugMode never returns null.
        this.debugMode = debugMode == null ? THDebugMode.DEBUG_OFF : debugMode;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public THDebugMode getDebugMode() {
        return debugMode;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public boolean isOpenAllTrack() {
        return openAllTrack;
    }

    public void setOpenAllTrack(boolean openAllTrack) {
        this.openAllTrack = openAllTrack;
    }

    public boolean isOpenTrackTest() {
        return openTrackTest;
    }

    public void setOpenTrackTest(boolean openTrackTest) {
        this.openTrackTest = openTrackTest;
    }

    public boolean isOpenTATrack() {
        return openTATrack;
    }

    public void setOpenTATrack(boolean openTATrack) {
        this.openTATrack = openTATrack;
    }

    public boolean isOpenVirUrlCollection() {
        return openVirUrlCollection;
    }

    public void setOpenVirUrlCollection(boolean openVirUrlCollection) {
        this.openVirUrlCollection = openVirUrlCollection;
    }

    public List<THAutoTrackEventType> getAutoTrackEventTypeList() {
        // Returns the live list, so changes made to it before init alter what init enables.
        return autoTrackEventTypeList;
    }

    public void setAutoTrackEventTypeList(List<THAutoTrackEventType> autoTrackEventTypeList) {
        this.autoTrackEventTypeList = autoTrackEventTypeList == null ? new ArrayList<>() : autoTrackEventTypeList;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public SAConfigOptions getSaConfigOptions() {
        return saConfigOptions;
    }

    public void setSaConfigOptions(SAConfigOptions saConfigOptions) {
        this.saConfigOptions = saConfigOptions;
    }
}
