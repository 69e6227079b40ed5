/*
 * Carries one page's visit record as a plain mutable bean. Nothing is validated or derived, every
 * setter stores its argument as given, and each field keeps Java's default (null, 0 or false)
 * until it is set.
 */
package com.dortemex.android.lib.dt.crash.pageview.model;

/** One page's visits: startTime in ms, duration in seconds. */
public class PageViewInfo {

    private String uuid;
    private String pageName;
    /**
     * Only ever what a caller sets; nothing here increments it per visit.
     */
    private int visitCount;
    private long startTime;
    /**
     * Stored as given, not computed from startTime.
     */
    private long duration;
    /**
     * False unless set, since no constructor initializes it.
     */
    private boolean whiteScreenDetectionEnabled;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean getWhiteScreenDetectionEnabled() {
        return whiteScreenDetectionEnabled;
    }

    public void setWhiteScreenDetectionEnabled(boolean whiteScreenDetectionEnabled) {
        this.whiteScreenDetectionEnabled = whiteScreenDetectionEnabled;
    }
}
