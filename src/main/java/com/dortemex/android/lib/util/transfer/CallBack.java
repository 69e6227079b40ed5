/*
 * One method with a boolean flag: true when the step succeeded, false when it failed.
 */
package com.dortemex.android.lib.util.transfer;

/**
 * Tells the caller that a step is done, and whether it succeeded.
 */
public interface CallBack {
    void doAction(boolean result);
}
