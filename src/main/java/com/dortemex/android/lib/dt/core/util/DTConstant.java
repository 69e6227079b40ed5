/*
 * Global, mutable filter settings that Report.crashType reads on the SDK task thread when it
 * decides a Java crash's reported type.
 */
package com.dortemex.android.lib.dt.core.util;

/**
 * Crash filters set through ThCrash.setExceptionFilter / setExceptionRegularFilter: a Java crash
 * whose stack starts with mExceptionFilter, or matches mExceptionRegularFilter, is reported as a
 * custom exception when isChangeToCustom is set (see Report).
 */
public final class DTConstant {

    public static String mExceptionFilter;
    public static String mExceptionRegularFilter;
    /**
     * Without this flag both filters are ignored.
     */
    public static boolean isChangeToCustom;

    private DTConstant() {
    }
}
