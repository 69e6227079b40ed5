/*
 * Logs an event's type and use time, then hands the event to the monitor manager held by the
 * THRNSDK singleton.
 */
package com.dortemex.rn.monitor;

import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.utils.RNLogUtils;

public class RNPerformanceMonitor {

    private static final String TAG = "RNPerformanceMonitor";

    public void report(EventInfo info) {

        RNLogUtils.dLog(TAG, info.getType() + " " + info.getUseTime());

        THRNSDK.getInstance().getRnMonitorManager().reportPerformanceForPackage(info);

    }


}
