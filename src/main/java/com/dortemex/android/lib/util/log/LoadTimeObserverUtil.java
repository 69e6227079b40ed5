/*
 * Counts pending loading steps. The first add starts the clock, and the remove that brings the
 * count back to zero reports the elapsed time once. For example, add at 1000 ms, add, remove,
 * remove at 1350 ms reports 350.
 */
package com.dortemex.android.lib.util.log;

import android.os.SystemClock;

/**
 * Measures how long a page takes to load: the clock starts at the first addObservable; every
 * loading step adds one and removes it when done; when none is left the listener gets the
 * milliseconds since the start, once.
 */
public class LoadTimeObserverUtil {

    public interface OnLoadEndListener {
        void onLoadEnd(long duration);
    }

    private int observables;
    private long startTime;
    private boolean ended;
    private OnLoadEndListener listener;

    public void setLoadEndListener(OnLoadEndListener listener) {
        this.listener = listener;
    }

    public synchronized void addObservable() {
        // The start time is set only once, so the clock is not restarted later.
        if (observables == 0 && startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
        observables++;
    }

    public synchronized void removeObservable() {
        // Extra removes are ignored, and so is every remove after the end; steps added after the
        // end are counted but never reported.
        if (observables == 0 || ended) {
            return;
        }
        observables--;
        if (observables == 0) {
            ended = true;
            if (listener != null) {
                // The listener is called while this object's lock is held, on the thread that made
                // the last remove.
                listener.onLoadEnd(SystemClock.elapsedRealtime() - startTime);
            }
        }
    }
}
