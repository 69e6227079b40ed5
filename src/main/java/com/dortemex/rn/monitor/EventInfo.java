/*
 * Records how long one performance event took. The start time is fixed at construction. setEndTime
 * derives the use time as end minus start, so a start of 1000 and an end of 1250 give 250.
 * setUseTime overwrites the value directly, so whichever of the two runs last wins.
 */
package com.dortemex.rn.monitor;

public class EventInfo {

    private final PerformanceType mType;
    private final long mStartTime;
    private long mEndTime;
    private long mUseTime;
    private String mKey;

    public EventInfo(PerformanceType type, long startTime) {
        this.mType = type;
        this.mStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
        calculateUseTime();
    }

    public void setUseTime(long useTime) {
        this.mUseTime = useTime;
    }

    public long getUseTime() {
        return mUseTime;
    }

    public PerformanceType getType() {
        return mType;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    private void calculateUseTime() {
        mUseTime = mEndTime - mStartTime;
    }
}
