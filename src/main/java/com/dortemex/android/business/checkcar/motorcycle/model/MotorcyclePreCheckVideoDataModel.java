/*
 * An immutable-by-construction holder for a recorded video: its URL, first-frame image URL and
 * length in seconds. All three values are set at once by the constructor and can be changed later
 * through setters.
 */
package com.dortemex.android.business.checkcar.motorcycle.model;

import java.io.Serializable;

public class MotorcyclePreCheckVideoDataModel implements Serializable {
    /**
     * videoFirstImageUrl :
     * videoSeconds : 0
     */

    private String url;
    private String videoFirstImageUrl;
    private int videoSeconds;

    /**
     * No values are checked, so null URLs or a zero or negative length are stored as given.
     */
    public MotorcyclePreCheckVideoDataModel(String url, String videoFirstImageUrl, int videoSeconds) {
        this.url = url;
        this.videoFirstImageUrl = videoFirstImageUrl;
        this.videoSeconds = videoSeconds;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoFirstImageUrl() {
        return videoFirstImageUrl;
    }

    public void setVideoFirstImageUrl(String videoFirstImageUrl) {
        this.videoFirstImageUrl = videoFirstImageUrl;
    }

    public int getVideoSeconds() {
        return videoSeconds;
    }

    public void setVideoSeconds(int videoSeconds) {
        this.videoSeconds = videoSeconds;
    }
}
