/*
 * The lifecycle states an engine reports through IRNEngineer.engineerStatus.
 */
package com.dortemex.rn.engine;

/**
 * READY: created, common bundle not run yet; RUNNING: common bundle ran; ERROR: a native error was
 * handled; UNAVAILABLE: the native libraries could not be loaded.
 */
public enum RNEngineerStatus {
    READY, RUNNING, ERROR, UNAVAILABLE
}
