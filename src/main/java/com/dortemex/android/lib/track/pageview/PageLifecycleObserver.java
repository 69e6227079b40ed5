/*
 * PageLifecycle calls these on each observer in turn, in the order its host dispatches them.
 */
package com.dortemex.android.lib.track.pageview;

/** Lifecycle of a page inside an activity (e.g. a tab), as PageLifecycle reports it. */
public interface PageLifecycleObserver {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
