/*
 * Holds the relative path that trace reports are posted to; the class is never instantiated.
 */
package com.dortemex.android.lib.dt.trace;

/** Trace report path on the monitoring server (resolved against Api.HOST). */
public final class ThTraceApi {

    public static final String API_TRACE_REPORT = "/log-report/app/trace";

    private ThTraceApi() {
    }
}
