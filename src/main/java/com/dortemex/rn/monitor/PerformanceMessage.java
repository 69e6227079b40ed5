/*
 * Immutable marker made of a type, a key and the uptime taken at construction through
 * PerformanceUtils.getCurrentTime. Only the extra map can be attached later, and it is stored
 * exactly as given. PerformanceUtils.sendMessage posts these to the default EventBus.
 */
package com.dortemex.rn.monitor;

import java.util.Map;

public class PerformanceMessage {

    private final PerformanceMarkerConstants mType;
    private final long mTime;
    private final String mKey;
    private Map<String, Object> mExtra;

    public PerformanceMessage(PerformanceMarkerConstants type, String key) {
        this.mType = type;
        this.mTime = PerformanceUtils.getCurrentTime();
        this.mKey = key;
    }

    public void setExtra(Map<String, Object> extra) {
        this.mExtra = extra;
    }

    public PerformanceMarkerConstants getType() {
        return mType;
    }

    public long getTime() {
        return mTime;
    }

    public String getKey() {
        return mKey;
    }

    public Map<String, Object> getExtra() {
        return mExtra;
    }

}
