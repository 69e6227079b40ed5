/*
 * Serializable holder for a server photo's domain and path. The fields have only getters, so they
 * are filled from outside, as by deserialization.
 */
package com.dortemex.android.business.web.sprayshop.model;

import java.io.Serializable;

/**
 * A photo already on the server: its domain and path (the full address is domain + url).
 */
public class ImgModel implements Serializable {
    private String doMain;
    private String url;

    public String getDoMain() {
        return doMain;
    }

    public String getUrl() {
        return url;
    }
}
