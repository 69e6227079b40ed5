/*
 * Contract through which an activity supplies its page URL, properties and bundle, and holds the
 * TrackPage built for its current showing.
 */
package com.dortemex.android.lib.track.pageview;

import android.os.Bundle;

import com.dortemex.android.lib.track.pageview.lifecycle.PageLifecycle;

import org.json.JSONObject;

/** An activity that reports its own page views under a screen URL. */
public interface IAutoTracker {

    String getScreenUrl();

    JSONObject getTrackProperties();

    Bundle getTrackBundle();

    TrackPage getTrackPage();

    void setTrackPage(TrackPage trackPage);

    /** Non-null when the activity hosts pages of its own that report separately. */
    PageLifecycle getPageLifecycle();
}
