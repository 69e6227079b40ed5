/*
 * Plain data holder filled from the result url's answer; TuHuUpload.fileUrl reads it and prefers
 * url, falling back to defaultHost joined with path.
 */
package com.dortemex.android.platform.upload.model;

/**
 * An uploaded file as the upload result report returns it: its host and path (the file is
 * defaultHost + path), its url, and for a video the duration (seconds), first frame path and the
 * transcoded addresses by quality.
 */
public class UploadResultResponse {
    /**
     * Read, together with path, only when url is empty.
     */
    private String defaultHost;
    private String path;
    private String url;
    /**
     * Boxed, so an answer without a duration leaves it null rather than 0.
     */
    private Double duration;
    private String frame;
    private String low;
    private String standard;
    private String high;
    private String ultra;

    public String getDefaultHost() {
        return defaultHost;
    }

    public void setDefaultHost(String defaultHost) {
        this.defaultHost = defaultHost;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getUltra() {
        return ultra;
    }

    public void setUltra(String ultra) {
        this.ultra = ultra;
    }
}
