/*
 * Describes one example resource by media type, address and first-frame address. No method here
 * tests mediaType, so telling an image from a video and using videoFirstImageUrl as the preview
 * are up to the caller.
 */
package com.dortemex.android.business.checkcar.motorcycle.model;

import java.io.Serializable;

/**
 * An example resource of a photo config: an image, or a video ("video") with its first frame.
 */
public class SimpleResourceModel implements Serializable {

    private String mediaType;
    private String url;
    private String videoFirstImageUrl;

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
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
}
