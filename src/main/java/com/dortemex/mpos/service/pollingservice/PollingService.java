/*
 * A job service whose runs end at once.
 */
package com.dortemex.mpos.service.pollingservice;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The payment SDK's background job (scheduled by X5JobSchedulerProxy). The polled payment server
 * is not named in this code, so a run has nothing to fetch and ends at once.
 */
public class PollingService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning false tells the scheduler the work is already done, so no jobFinished call
        // follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to retry a run that was stopped.
        return false;
    }
}
