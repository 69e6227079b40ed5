/*
 * Mutable value object for one page showing. THTrackSDK.pageProperties reads its URLs, ids and
 * current bundle into event properties. Only currentUrl, sourceUrl, the two instance ids and
 * currentBundle have setters; virUrl and the refer fields are fixed at construction.
 */
package com.dortemex.android.lib.track.pageview;

import android.os.Bundle;

/** One showing of a page: its URL (or class name), where it came from and its instance ids. */
public class TrackPage {

    private String currentUrl;
    private String virUrl;
    private String referUrl;
    private String referVirUrl;
    private String sourceUrl;
    private String pageInstanceId;
    private String sourcePageInstanceId;
    /**
     * Becomes pageParams in events, with each value converted to a string.
     */
    private Bundle currentBundle;
    private Bundle referBundle;

    /**
     * Leaves every field null; virUrl and the refer fields then stay null for good, because they
     * have no setter.
     */
    public TrackPage() {
    }

    /**
     * Stores every argument as given; the bundles are kept by reference, not copied.
     */
    public TrackPage(String currentUrl, String virUrl, String referUrl, String referVirUrl, String sourceUrl,
                     String pageInstanceId, String sourcePageInstanceId, Bundle currentBundle, Bundle referBundle) {
        this.currentUrl = currentUrl;
        this.virUrl = virUrl;
        this.referUrl = referUrl;
        this.referVirUrl = referVirUrl;
        this.sourceUrl = sourceUrl;
        this.pageInstanceId = pageInstanceId;
        this.sourcePageInstanceId = sourcePageInstanceId;
        this.currentBundle = currentBundle;
        this.referBundle = referBundle;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getVirUrl() {
        return virUrl;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public String getReferVirUrl() {
        return referVirUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getPageInstanceId() {
        return pageInstanceId;
    }

    public void setPageInstanceId(String pageInstanceId) {
        this.pageInstanceId = pageInstanceId;
    }

    public String getSourcePageInstanceId() {
        return sourcePageInstanceId;
    }

    public void setSourcePageInstanceId(String sourcePageInstanceId) {
        this.sourcePageInstanceId = sourcePageInstanceId;
    }

    public Bundle getCurrentBundle() {
        return currentBundle;
    }

    public void setCurrentBundle(Bundle currentBundle) {
        this.currentBundle = currentBundle;
    }

    public Bundle getReferBundle() {
        return referBundle;
    }
}
