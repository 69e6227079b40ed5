/*
 * Keeps one lazily created, process-wide thread pool to which callers submit or withdraw
 * Runnables. Both methods ignore a null task.
 */
package com.dortemex.android.lib.push.core.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static ThreadPoolManager mIntance;
    private ThreadPoolExecutor executor;

    private long keepAliveTime = 1;
    private TimeUnit unit = TimeUnit.HOURS;
    /**
     * Core and maximum sizes are equal, so the pool has a fixed size. On 4 processors it runs
     * 4*2+1 = 9 threads, and further tasks wait in the unbounded queue.
     */
    private int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
    private int maximumPoolSize = corePoolSize;

    private ThreadPoolManager() {
        // Because the queue is unbounded, the pool never grows past core size and core threads do
        // not time out.
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
    }

    public static ThreadPoolManager getInstance() {
        if (mIntance == null) {
            mIntance = new ThreadPoolManager();
        }
        return mIntance;
    }

    /**
     * 执行任务
     *
     * @param runnable
     */
    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }

    /**
     * 删除任务
     *
     * @param runnable
     */
    public void remove(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Removes the task only while it is still waiting in the queue; a task that is already
        // running is not stopped.
        executor.remove(runnable);
    }

}
