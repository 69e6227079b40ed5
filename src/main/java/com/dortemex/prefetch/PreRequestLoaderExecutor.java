/*
 * Shared pool that runs background prefetch work, such as the mismatch reporting in
 * PreRequestLoadUtil.
 */
package com.dortemex.prefetch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 重新定义线程池
 */
public class PreRequestLoaderExecutor {
    //定义 - 线程工厂
    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // Thread names carry the thread id, so pool threads can be told apart in traces.
            thread.setName("pre-request-pool-" + thread.getId());
            return thread;
        }
    };
    /**
     * threadPoolExecutor：线程池
     */
    private static ExecutorService threadPoolExecutor =
            new ThreadPoolExecutor(1,
                    Integer.MAX_VALUE,
                    60L,
                    TimeUnit.SECONDS
                    , new SynchronousQueue<Runnable>()
                    , FACTORY,
                    new ThreadPoolExecutor.DiscardPolicy()
            );

    /**
     * 线程池 - 启动
     *
     * @param runnable runnable
     */
    public static void execute(Runnable runnable) {
        // The SynchronousQueue hands each task straight to an idle or new thread, so tasks never
        // wait in a queue; one core thread stays, and extra threads end after 60 seconds idle.
        threadPoolExecutor.execute(runnable);
    }
}
