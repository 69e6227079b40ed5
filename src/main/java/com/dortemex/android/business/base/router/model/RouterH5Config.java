/*
 * Bean for the nested config object, with a plain getter and setter for each field. The two
 * booleans default to false, so a config that never sets needBar or externalOpen leaves both
 * false.
 */
package com.dortemex.android.business.base.router.model;

import java.io.Serializable;

/**
 * The "h5Config" part of a route's "params" JSON: which H5 page to open, how, and with what title.
 */
public class RouterH5Config implements Serializable {

    private String pageType;
    private String url;
    /**
     * A second URL kept beside url. The two are set independently, and nothing here chooses
     * between them.
     */
    private String utUrl;
    private String title;
    private boolean needBar;
    private boolean externalOpen;

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUtUrl() {
        return utUrl;
    }

    public void setUtUrl(String utUrl) {
        this.utUrl = utUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNeedBar() {
        return needBar;
    }

    public void setNeedBar(boolean needBar) {
        this.needBar = needBar;
    }

    public boolean isExternalOpen() {
        return externalOpen;
    }

    public void setExternalOpen(boolean externalOpen) {
        this.externalOpen = externalOpen;
    }
}
