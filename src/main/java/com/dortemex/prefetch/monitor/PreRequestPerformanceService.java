/*
 * Callback set by the app; monitor takes a packed bean, while the QuickJS methods take raw values,
 * with duration as a long.
 */
package com.dortemex.prefetch.monitor;

/**
 * Receives the prefetch engine's steps and timings (the app reports them to its tracking).
 */
public interface PreRequestPerformanceService {
    void monitor(PreRequestMonitorBean preRequestMonitorBean);

    void quickJsStepMonitor(String step, String router, String message);

    void quickJsMonitor(String routerUrl, String category, long duration);
}
