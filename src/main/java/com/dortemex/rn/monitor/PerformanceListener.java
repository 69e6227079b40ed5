/*
 * Single callback that gets each timed performance event.
 */
package com.dortemex.rn.monitor;

/**
 * Receives timed events (engine init, bundle load, page appearance).
 */
public interface PerformanceListener {
    void report(EventInfo info);
}
