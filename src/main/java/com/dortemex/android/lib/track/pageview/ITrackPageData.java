/*
 * THTrackSDK.init implements it, turning each view and stay into a Sensors event when that type is
 * configured.
 */
package com.dortemex.android.lib.track.pageview;

/** Receives the page views and stays TrackActivityLifecycleCallbacks measures. */
public interface ITrackPageData {

    void trackPageView(TrackPage trackPage);

    /** dwellTime in ms since the page's last resume. */
    void trackPageStay(TrackPage trackPage, long dwellTime);
}
