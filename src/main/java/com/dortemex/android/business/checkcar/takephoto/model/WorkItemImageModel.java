/*
 * Serializable holder of one string, the uploaded photo address, which is null until set.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;

/**
 * A photo of a standard work item (its uploaded URL).
 */
public class WorkItemImageModel implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
