/*
 * Repeats callbacks on the main looper. Each added listener gets its own Runnable that re-posts
 * itself every interval ms, and stopAll removes every such Runnable.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls each added listener on the main thread every interval until stopAll.
 */
public class CountDownUtil {

    public interface OnCountDownListener {
        void onInterval();
    }

    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> ticks = new ArrayList<>();

    /**
     * The context is neither kept nor used.
     */
    public CountDownUtil(Context context, long interval) {
        this.interval = interval;
    }

    public void addTimeListener(final OnCountDownListener listener) {
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Re-posting before calling the listener schedules the next tick from this tick's
                // start, not from when onInterval returns.
                handler.postDelayed(this, interval);
                listener.onInterval();
            }
        };
        ticks.add(tick);
        // The first call comes one interval after adding, not at once. Adding the same listener
        // twice gives two independent ticks.
        handler.postDelayed(tick, interval);
    }

    public void stopAll() {
        for (Runnable tick : ticks) {
            handler.removeCallbacks(tick);
        }
        // Clearing the list lets addTimeListener start fresh ticks after a stop.
        ticks.clear();
    }
}
