/*
 * Runs all submitted SDK work on one shared background thread, one task at a time, in the order it
 * was submitted.
 */
package com.dortemex.android.lib.dt.core.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread for the SDK's file and network work, so reports go out in order. */
public final class HttpTaskManager {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "th-dt-task");
        // A daemon thread, so a queued or running task never keeps the process alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    private HttpTaskManager() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
