/*
 * A plain serializable bean with two string properties and their accessors. Both start null and
 * nothing here checks them.
 */
package com.dortemex.android.platform.takephoto.model;

import java.io.Serializable;

/**
 * An example picture shown beside the camera: its URL and the text under it.
 */
public class ExampleImageModel implements Serializable {
    private String imageUrl;
    private String imageDesc;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageDesc() {
        return imageDesc;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }
}
