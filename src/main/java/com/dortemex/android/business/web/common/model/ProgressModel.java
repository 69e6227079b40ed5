/*
 * Bean with an int state and an int progress, both 0 when never set, so an untouched instance
 * already reads as the done state.
 */
package com.dortemex.android.business.web.common.model;

/**
 * Download progress sent to H5: state (0 done, 2 failed) and progress.
 */
public class ProgressModel {
    private int state;
    private int progress;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
