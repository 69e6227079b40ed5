/*
 * Packs one monitor event into an immutable value that PreRequestPerformanceMonitor builds and
 * hands to PreRequestPerformanceService.monitor; the fields are set once in the constructor.
 */
package com.dortemex.prefetch.monitor;

import com.dortemex.prefetch.PrefetchConfig;

/**
 * One prefetch step for the monitor: the step name, the config it belongs to (may be null) and a message.
 */
public class PreRequestMonitorBean {
    private final String step;
    private final PrefetchConfig prefetchConfig;
    private final String message;

    public PreRequestMonitorBean(String step, PrefetchConfig prefetchConfig, String message) {
        this.step = step;
        this.prefetchConfig = prefetchConfig;
        this.message = message;
    }

    public String getStep() { return step; }
    public PrefetchConfig getPrefetchConfig() { return prefetchConfig; }
    public String getMessage() { return message; }
}
