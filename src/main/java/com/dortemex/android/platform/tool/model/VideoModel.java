/*
 * Serialisable pair of strings, both null until set. They are set independently, so one may be
 * present without the other.
 */
package com.dortemex.android.platform.tool.model;

import java.io.Serializable;

/**
 * A recorded or picked video: its first frame picture and the video url.
 */
public class VideoModel implements Serializable {
    private String frame;
    private String videoUrl;

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
