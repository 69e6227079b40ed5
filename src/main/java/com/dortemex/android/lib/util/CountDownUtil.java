package com.dortemex.android.lib.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls each added listener every interval (on a timer thread) until stopAll.
 */
public class CountDownUtil {

    public interface OnCountDownListener {
        void onInterval();
    }

    private final long interval;
    private final List<Timer> timers = new ArrayList<>();

    public CountDownUtil(Context context, long interval) {
        this.interval = interval;
    }

    public synchronized void addTimeListener(final OnCountDownListener listener) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                listener.onInterval();
            }
        }, interval, interval);
        timers.add(timer);
    }

    public synchronized void stopAll() {
        for (Timer timer : timers) {
            timer.cancel();
        }
        timers.clear();
    }
}
