/*
 * Has no setters, so its fields are set only by the constructors. The two-argument constructor
 * delegates with netUrl set to the empty string, so new ConstructionOrderImg(path, "1") gives
 * isNetUrl false, while passing a non-empty netUrl makes it true.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A tile of a photo grid: the image shown (url), the uploaded file it stands for (netUrl, e.g. a
 * video) and its type ("10000" is the add tile, "1" a video).
 */
public class ConstructionOrderImg implements Serializable {
    private String url;
    private String netUrl;
    private String type;

    public ConstructionOrderImg(String url, String type) {
        this(url, "", type);
    }

    public ConstructionOrderImg(String url, String netUrl, String type) {
        this.url = url;
        this.netUrl = netUrl;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public boolean isNetUrl() {
        // TextUtils.isEmpty treats null and "" alike, so a null netUrl also gives false.
        return !TextUtils.isEmpty(netUrl);
    }

    public String getType() {
        return type;
    }
}
