/*
 * Runs submitted tasks on one static pool of named worker threads shared by every caller.
 */
package com.dortemex.rn.bundle.excludeAsset;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExcludeBundleThread {
    private final static ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // The thread id is unique per thread, so each pool thread gets a distinct name.
            thread.setName("exclude-bundle-pool-" + thread.getId());
            return thread;
        }
    };
    /**
     * With zero core threads and a SynchronousQueue, each task goes straight to an idle thread or
     * a new thread is started, so tasks never wait in a queue; idle threads end after 60 seconds.
     */
    private static ExecutorService threadPoolExecutor =
            new ThreadPoolExecutor(
                    0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), FACTORY);

    public static void execute(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }

}
