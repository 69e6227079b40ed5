/*
 * Serialisable, so an item can travel whole in an Intent or Bundle. Its fields are set
 * independently, and unset strings read null.
 */
package com.dortemex.android.platform.tool.model;

import java.io.Serializable;

/**
 * One photo or video in a media grid: the picture url (the video's frame for a video), the
 * original picture url, the video url and the type (CommonMediaListAdapter.IMAGE 0 or VIDEO 1).
 */
public class CommonMedia implements Serializable {
    private String url;
    private String originUrl;
    private String videoUrl;
    /**
     * Defaults to 0, so an item whose type is never set counts as an image.
     */
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
