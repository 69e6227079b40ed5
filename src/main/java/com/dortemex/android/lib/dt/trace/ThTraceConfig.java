/*
 * Wraps a JSONObject that DynamicConfigImp, in the same package, reads directly.
 */
package com.dortemex.android.lib.dt.trace;

import org.json.JSONObject;

/**
 * Remote settings for Matrix tracing: Matrix's dynamic-config keys (e.g.
 * "clicfg_matrix_trace_evil_method_threshold") and their values, from the server's trace config
 * JSON. Keys it lacks keep Matrix's defaults.
 */
public class ThTraceConfig {

    final JSONObject values;

    public ThTraceConfig() {
        this(new JSONObject());
    }

    public ThTraceConfig(JSONObject values) {
        // Null becomes an empty object; a non-null object is kept by reference, so later edits to
        // it show through.
        this.values = values == null ? new JSONObject() : values;
    }
}
