/*
 * Plain data holder describing the page to measure: its identifier, start time, whether it is
 * React Native, the expected count of TtiWrapView tags and a custom area ratio.
 */
package com.dortemex.tti;

public class TTIBean {
    private String url;
    private long startTime;
    private boolean isRn;//是否是RN页面
    /**
     * RNTTIMetrics requires the number of wrappers it finds to equal this value exactly; 0, the
     * default, turns that count rule off.
     */
    private int ttiViewCount;//页面TTIView标签（TtiWrapView标签）数量,仅适用于RN页面

    private double customRatio; //自定义的view面积占比

    public TTIBean() {
    }

    /**
     * Leaves isRn false and ttiViewCount 0, so RNTTIMetrics falls back to the area rule alone.
     */
    public TTIBean(String url, long startTime) {
        this.url = url;
        this.startTime = startTime;
    }

    public TTIBean(String url, long startTime, boolean isRn, int ttiViewCount) {
        this.url = url;
        this.startTime = startTime;
        this.isRn = isRn;
        this.ttiViewCount = ttiViewCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isRn() {
        return isRn;
    }

    public void setRn(boolean rn) {
        isRn = rn;
    }

    public int getTtiViewCount() {
        return ttiViewCount;
    }

    public void setTtiViewCount(int ttiViewCount) {
        this.ttiViewCount = ttiViewCount;
    }

    public double getCustomRatio() {
        return customRatio;
    }

    public void setCustomRatio(double customRatio) {
        this.customRatio = customRatio;
    }
}
