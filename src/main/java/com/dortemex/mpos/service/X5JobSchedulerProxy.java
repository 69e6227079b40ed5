/*
 * Builds and schedules one periodic job that runs PollingService with the caller's string extras.
 */
package com.dortemex.mpos.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.dortemex.mpos.service.pollingservice.PollingService;

/** Schedules the SDK's {@link PollingService} job (every 15 minutes, with a network). */
public class X5JobSchedulerProxy {
    /**
     * The id is fixed, so scheduling again replaces the pending job instead of adding a second
     * one.
     */
    public static final int JOB_ID = 0x6d706f73;

    public static void scheduleJob(Context context, Bundle extras) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        PersistableBundle bundle = new PersistableBundle();
        // Only String values are copied into the persistable extras; values of any other type are
        // dropped.
        for (String key : extras.keySet()) {
            Object v = extras.get(key);
            if (v instanceof String) {
                bundle.putString(key, (String) v);
            }
        }
        // 15 * 60 * 1000 = 900000 ms, which equals the platform's minimum periodic interval, and
        // the job waits for any connected network.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, PollingService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(15 * 60 * 1000L)
                .setExtras(bundle)
                .build();
        scheduler.schedule(job);
    }
}
