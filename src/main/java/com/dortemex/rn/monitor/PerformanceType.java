/*
 * Stages of engine startup, bundle loading and page display that get timed.
 */
package com.dortemex.rn.monitor;

public enum PerformanceType {
    ENGINE_START, ENGINE_INIT, ENGINE_END, BUNDLE_LOAD, PAGE_APPEARANCE
}
