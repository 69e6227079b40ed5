/*
 * Turns activity lifecycle events into page-view and page-stay events for ITrackPageData.
 * Activities implementing IAutoTracker are tracked by their screen URL, with a TrackPage carrying
 * a page instance id and the page they were opened from; when they expose a page lifecycle, an
 * observer reports its resume, pause and destroy through the same paths. Other activities are
 * tracked only when the SDK config enables virtual URL collection, with the class name as a
 * virtual URL. One set of fields holds the most recently resumed page's URL, virtual URL, bundle,
 * instance id and resume time for all activities. Each resume turns the current page into the
 * referrer of the next one, so results depend on the order in which pages resume.
 */
package com.dortemex.android.lib.track.pageview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dortemex.android.lib.track.THTrackSDK;
import com.dortemex.android.lib.track.util.THTrackUtil;

import org.json.JSONException;

public class TrackActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Set on every resume and subtracted on the next pause; uptimeMillis stops during deep sleep,
     * so sleep time is not counted as dwell time.
     */
    private long resumeTime;
    private String mCurrentUrl;
    private String mVirUrl;
    private String mReferUrl;
    private String mReferVirUrl;
    /**
     * 当前页面唯一实例ID
     */
    private String mPageInstanceId;

    /**
     * May be null; resumes then still update the referrer fields, but no page-view or stay events
     * are sent.
     */
    private final ITrackPageData mITrackPageData;

    private Bundle mReferBundle;

    public TrackActivityLifecycleCallbacks(ITrackPageData iTrackPageData) {
        mITrackPageData = iTrackPageData;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof IAutoTracker) {
            final IAutoTracker autoTracker = (IAutoTracker) activity;
            // At creation, mCurrentUrl and mPageInstanceId still describe the last resumed page,
            // which is why they become the new page's source.
            TrackPage trackPage = new TrackPage();
            trackPage.setSourceUrl(mCurrentUrl);
            trackPage.setSourcePageInstanceId(mPageInstanceId);
            trackPage.setPageInstanceId(THTrackUtil.getInstanceId(autoTracker.getScreenUrl()));
            trackPage.setCurrentUrl(autoTracker.getScreenUrl());
            autoTracker.setTrackPage(trackPage);
            if (autoTracker.getPageLifecycle() != null) {
                // The observer rebuilds the TrackPage on its own create without a current URL;
                // resumed fills the URL in later.
                autoTracker.getPageLifecycle().addObserver(new PageLifecycleObserver() {
                    @Override
                    public void onCreate() {
                        TrackPage trackPage = new TrackPage();
                        trackPage.setSourceUrl(mCurrentUrl);
                        trackPage.setSourcePageInstanceId(mPageInstanceId);
                        trackPage.setPageInstanceId(THTrackUtil.getInstanceId(autoTracker.getScreenUrl()));
                        autoTracker.setTrackPage(trackPage);
                    }

                    @Override
                    public void onResume() {
                        resumed(autoTracker);
                    }

                    @Override
                    public void onPause() {
                        paused(autoTracker);
                    }

                    @Override
                    public void onDestroy() {
                        destroyed(autoTracker);
                    }
                });
            }
        } else {
            //不包含 ScreenUrl 代表不上报 PageView 事件
            mPageInstanceId = "";
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof IAutoTracker) {
            resumed((IAutoTracker) activity);
        } else {
            resumed(activity);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof IAutoTracker) {
            paused((IAutoTracker) activity);
        } else {
            paused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only IAutoTracker pages cache public properties, so only they need cleanup here.
        if (activity instanceof IAutoTracker) {
            destroyed((IAutoTracker) activity);
        }
    }

    /**
     * Handles a page with a real URL, clearing the virtual URL and taking the page's instance id
     * for property caching and the page-view event.
     */
    private void resumed(IAutoTracker autoTracker) {
        resumeTime = SystemClock.uptimeMillis();
        mCurrentUrl = autoTracker.getScreenUrl();
        mVirUrl = "";
        TrackPage trackPage = autoTracker.getTrackPage();
        if (trackPage != null) {
            mPageInstanceId = trackPage.getPageInstanceId();
        }
        Bundle currentBundle = autoTracker.getTrackBundle();
        // With an empty screen URL no properties are cached, no page view is sent and the referrer
        // is kept, though resumeTime and mCurrentUrl are still overwritten.
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            try {
                // Properties are stored under the page instance id and removed again in destroyed;
                // a JSON failure is only printed and the page view still goes out.
                THTrackSDK.getInstance().putPagePublicPropertiesToCache(mPageInstanceId, autoTracker.getTrackProperties());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mITrackPageData != null) {
                TrackPage pageViewPage = new TrackPage(mCurrentUrl, mVirUrl, mReferUrl, mReferVirUrl, trackPage != null ? trackPage.getSourceUrl() : ""
                        , mPageInstanceId, trackPage != null ? trackPage.getSourcePageInstanceId() : ""
                        , currentBundle, mReferBundle);
                mITrackPageData.trackPageView(pageViewPage);
            }
            // The page just reported becomes the referrer of the next resumed page. Example: A
            // resumes, then B resumes and is sent with referUrl A.
            mReferUrl = mCurrentUrl;
            mReferVirUrl = mVirUrl;
            mReferBundle = currentBundle;
        }
        // Writes the resumed URL back onto the page so the stay event sent on pause names it.
        if (trackPage != null) {
            trackPage.setCurrentUrl(mCurrentUrl);
            autoTracker.setTrackPage(trackPage);
        }
    }

    private void paused(IAutoTracker autoTracker) {
        // Dwell time is measured from the latest resume of any tracked page. Example: resumed at
        // 10000 ms, paused at 13500 ms gives 3500 ms.
        long dwellTime = SystemClock.uptimeMillis() - resumeTime;
        if (mITrackPageData != null) {
            TrackPage trackPage = autoTracker.getTrackPage();
            if (trackPage != null) {
                trackPage.setCurrentUrl(mCurrentUrl);
                mITrackPageData.trackPageStay(autoTracker.getTrackPage(), dwellTime);
            }
        }
    }

    private void destroyed(IAutoTracker autoTracker) {
        TrackPage trackPage = autoTracker.getTrackPage();
        if (trackPage != null) {
            THTrackSDK.getInstance().removePagePublicPropertiesToCache(trackPage.getPageInstanceId());
        }
    }

    /**
     * 无法获取 url 的 activity
     */
    private void resumed(Activity activity) {
        // Activities without a screen URL are reported only when virtual URL collection is
        // switched on; otherwise they leave the shared state untouched.
        if (THTrackSDK.getInstance().getTrackConfig().isOpenVirUrlCollection()) {
            resumeTime = SystemClock.uptimeMillis();
            mVirUrl = activity.getClass().getName();
            mCurrentUrl = "";
            Bundle currentBundle = activity.getIntent().getExtras();
            if (!TextUtils.isEmpty(mVirUrl)) {
                if (mITrackPageData != null) {
                    TrackPage trackPage = new TrackPage(mCurrentUrl, mVirUrl, mReferUrl, mReferVirUrl, "", "", ""
                            , currentBundle, mReferBundle);
                    mITrackPageData.trackPageView(trackPage);
                }
                // This activity becomes the referrer by class name only, and the real referrer URL
                // is cleared so the next page does not inherit an older one.
                mReferVirUrl = mVirUrl;
                mReferUrl = "";
                mReferBundle = currentBundle;
            }
        }
    }

    private void paused(Activity activity) {
        if (THTrackSDK.getInstance().getTrackConfig().isOpenVirUrlCollection()) {
            long dwellTime = SystemClock.uptimeMillis() - resumeTime;
            if (mITrackPageData != null) {
                // The stay event carries only the current URL, empty for these activities, and the
                // intent extras.
                TrackPage trackPage = new TrackPage();
                trackPage.setCurrentUrl(mCurrentUrl);
                trackPage.setCurrentBundle(activity.getIntent().getExtras());
                mITrackPageData.trackPageStay(trackPage, dwellTime);
            }
        }
    }

}
