package com.sensorsdata.analytics.android.sdk;

import android.view.View;

/**
 * Stand-in for the old SensorsData SDK's click tracker (com.sensorsdata.analytics.android.sdk),
 * which the served 6.6.1 SDK moved: hands on to its autotrack.aop.SensorsDataAutoTrackHelper.
 */
public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
