/*
 * A no-argument callback; THRNSDK calls it after storing the new context in RNEnvMonitor.
 */
package com.dortemex.rn;

/**
 * Called when the React context of the engine has been created.
 */
public interface ReactContextCreatedListener {
    void createFinish();
}
