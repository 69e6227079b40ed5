/*
 * Maps each collected event to the Sensors auto-track bit it enables. THTrackSDK.init ORs the
 * flags of the configured entries together. The two page entries add 0, so their only effect is to
 * switch on the SDK's own page callbacks.
 */
package com.dortemex.android.lib.track;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * Events the SDK collects by itself: the first four are Sensors' own auto-track events; page view
 * and page stay come from this SDK's TrackActivityLifecycleCallbacks.
 */
public enum THAutoTrackEventType {
    APP_START(SensorsDataAPI.AutoTrackEventType.APP_START.eventValue),
    APP_END(SensorsDataAPI.AutoTrackEventType.APP_END.eventValue),
    APP_CLICK(SensorsDataAPI.AutoTrackEventType.APP_CLICK.eventValue),
    APP_VIEW_SCREEN(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN.eventValue),
    APP_PAGE_VIEW(0),
    APP_PAGE_STAY(0);

    /** The Sensors auto-track flag, 0 for the SDK's own page events. */
    final int sensorsFlag;

    THAutoTrackEventType(int sensorsFlag) {
        this.sensorsFlag = sensorsFlag;
    }
}
