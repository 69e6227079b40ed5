/*
 * A plain data holder for one TTI or first-frame report, filled by TTIUtil and passed to
 * ITTIReport. It has only getters and setters and no logic.
 */
package com.dortemex.tti;

import org.json.JSONObject;

/**
 * TTI上报实体类
 */
public class TTIReportBean {
    private String pageUrl;
    /**
     * Time from page start to the render standard, or -1 when coverage fell short.
     */
    private long duration;
    /**
     * Time from the app start time given to register until the standard was reached.
     */
    private long loadTime;
    private boolean isValid;
    /**
     * Monitor reports fill this with the timing text or the failure message.
     */
    private String reason;
    /**
     * Monitor reports fill this with the formatted coverage percentage, such as "85.67".
     */
    private String detailInfo;
    private String moduleType;
    private JSONObject extra;
    /**
     * Stays -1 unless first-frame data is copied in from a metrics object.
     */
    private long firstFrameTime = -1;
    private long firstFrameDuration = -1;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public long getFirstFrameTime() {
        return firstFrameTime;
    }

    public void setFirstFrameTime(long firstFrameTime) {
        this.firstFrameTime = firstFrameTime;
    }

    public long getFirstFrameDuration() {
        return firstFrameDuration;
    }

    public void setFirstFrameDuration(long firstFrameDuration) {
        this.firstFrameDuration = firstFrameDuration;
    }
}
