/*
 * An Executor that hands each task to the main thread's looper.
 */
package com.dortemex.android.lib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Thread helpers.
 */
public class ThreadUtil {

    /**
     * Runs each task on the main thread.
     */
    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Always posts, even when called on the main thread, so a task never runs inside the
            // caller's execute call.
            handler.post(command);
        }
    }
}
