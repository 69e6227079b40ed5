/*
 * Serializable record of one video draft, with all three fields kept as strings.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model;

import java.io.Serializable;

/**
 * One saved video draft of a cross quality check item: file path, length in seconds and when it was taken.
 */
public class CrossQualityVideoDraftInfoModel implements Serializable {

    private String url;
    /**
     * Kept as text, not a number, so any arithmetic on the length needs a parse first that copes
     * with null or non-numeric input.
     */
    private String duration;
    private String startTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
