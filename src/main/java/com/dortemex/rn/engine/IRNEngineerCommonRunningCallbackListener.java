/*
 * Single-method hook for code waiting until an engine can run bundles.
 */
package com.dortemex.rn.engine;

/**
 * Called once when an engine's common bundle has run and the engine is RUNNING.
 */
public interface IRNEngineerCommonRunningCallbackListener {
    void callback();
}
