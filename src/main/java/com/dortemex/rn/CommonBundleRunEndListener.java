/*
 * A single callback with no arguments, so implementers get no bundle details.
 */
package com.dortemex.rn;

/**
 * Called once when the common (public) bundle has finished running (RNEnvMonitor.setCommonBundleRun).
 */
public interface CommonBundleRunEndListener {
    void runCommonBundleEnd();
}
