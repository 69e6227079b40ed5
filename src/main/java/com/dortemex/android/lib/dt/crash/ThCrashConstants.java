/*
 * Global switch and target type for relabelling sub-process crashes, read by Report.crashType when
 * a report is built.
 */
package com.dortemex.android.lib.dt.crash;

/**
 * Sub-process filter set through ThCrash.setSubProcessFilter: when enabled, a crash of any process
 * but the main one is reported under mSubProcessToCustomType (see Report).
 */
public final class ThCrashConstants {

    public static boolean mSubProcessFilterEnable;
    /**
     * Must be non-empty for the switch to take effect.
     */
    public static String mSubProcessToCustomType;

    private ThCrashConstants() {
    }
}
