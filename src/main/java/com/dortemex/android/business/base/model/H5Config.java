/*
 * Serializable holder for three URL strings, a needBar flag and a title, with plain getters and
 * setters and no logic that chooses between the URLs.
 */
package com.dortemex.android.business.base.model;

import java.io.Serializable;

public class H5Config implements Serializable {
    private String releaseUrl;
    private String utUrl;
    private String workUrl;
    /**
     * needBar defaults to false, and every String field starts as null until its setter is called.
     */
    private boolean needBar;
    private String title;

    public String getReleaseUrl() {
        return releaseUrl;
    }

    public void setReleaseUrl(String releaseUrl) {
        this.releaseUrl = releaseUrl;
    }

    public String getUtUrl() {
        return utUrl;
    }

    public void setUtUrl(String utUrl) {
        this.utUrl = utUrl;
    }

    public String getWorkUrl() {
        return workUrl;
    }

    public void setWorkUrl(String workUrl) {
        this.workUrl = workUrl;
    }

    public boolean isNeedBar() {
        return needBar;
    }

    public void setNeedBar(boolean needBar) {
        this.needBar = needBar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
