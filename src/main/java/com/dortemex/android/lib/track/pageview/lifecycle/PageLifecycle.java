/*
 * Keeps observers in a copy-on-write list, so each dispatch walks a snapshot and observers added
 * or removed during a pass don't affect it. The host must call the dispatch methods in lifecycle
 * order; nothing here checks that order.
 */
package com.dortemex.android.lib.track.pageview.lifecycle;

import com.dortemex.android.lib.track.pageview.PageLifecycleObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lifecycle of a page that is not an activity of its own; its host calls the dispatch methods and
 * every observer hears them in the order it was added.
 */
public class PageLifecycle {

    private final List<PageLifecycleObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(PageLifecycleObserver observer) {
        // Duplicates are allowed, so an observer added twice hears each event twice.
        observers.add(observer);
    }

    public void removeObserver(PageLifecycleObserver observer) {
        // Removes only the first occurrence.
        observers.remove(observer);
    }

    public void dispatchCreate() {
        // An exception thrown by one observer stops the dispatch to the observers after it.
        for (PageLifecycleObserver observer : observers) {
            observer.onCreate();
        }
    }

    public void dispatchResume() {
        for (PageLifecycleObserver observer : observers) {
            observer.onResume();
        }
    }

    public void dispatchPause() {
        for (PageLifecycleObserver observer : observers) {
            observer.onPause();
        }
    }

    public void dispatchDestroy() {
        for (PageLifecycleObserver observer : observers) {
            observer.onDestroy();
        }
    }
}
