/*
 * Serves each typed get by looking the key up in the config's JSON with the matching opt method.
 * That method returns the caller's default when the key is absent or its value cannot be coerced
 * to the asked type.
 */
package com.dortemex.android.lib.dt.trace;

import com.tencent.mrs.plugin.IDynamicConfig;

/** Answers Matrix's dynamic-config questions from the ThTraceConfig, else with Matrix's default. */
public class DynamicConfigImp implements IDynamicConfig {

    private final ThTraceConfig config;

    public DynamicConfigImp(ThTraceConfig config) {
        // A null config becomes an empty one, so every get then returns its default.
        this.config = config == null ? new ThTraceConfig() : config;
    }

    @Override
    public String get(String key, String defStr) {
        return config.values.optString(key, defStr);
    }

    @Override
    public int get(String key, int defInt) {
        return config.values.optInt(key, defInt);
    }

    @Override
    public long get(String key, long defLong) {
        return config.values.optLong(key, defLong);
    }

    @Override
    public boolean get(String key, boolean defBool) {
        return config.values.optBoolean(key, defBool);
    }

    @Override
    public float get(String key, float defFloat) {
        return (float) config.values.optDouble(key, defFloat);
    }
}
