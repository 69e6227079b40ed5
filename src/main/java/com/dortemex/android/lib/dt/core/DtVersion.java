/*
 * Holds the SDK version string, which Report.baseParams both sends and mixes into each report's
 * sign.
 */
package com.dortemex.android.lib.dt.core;

/** Version of the monitoring SDK, sent as sdkVersion with every report. */
public final class DtVersion {

    public static final String version = "1.0.0";

    private DtVersion() {
    }
}
