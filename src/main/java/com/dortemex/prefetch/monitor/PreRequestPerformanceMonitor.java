/*
 * Static entry points that look up the service on the PreRequestLoader singleton at every call and
 * forward the event to it. Because the lookup is repeated each time, a service set or replaced
 * later is used from then on.
 */
package com.dortemex.prefetch.monitor;

import com.dortemex.prefetch.PreRequestLoader;
import com.dortemex.prefetch.PrefetchConfig;

/**
 * Hands the engine's steps to the {@link PreRequestPerformanceService} set on {@link PreRequestLoader}, if any.
 */
public class PreRequestPerformanceMonitor {

    public static void performanceMonitor(String step, PrefetchConfig prefetchConfig, String message) {
        PreRequestPerformanceService service = PreRequestLoader.getInstance().getPreRequestPerformanceService();
        // With no service set the event is dropped silently, so reporting never throws for lack of
        // a receiver.
        if (service != null) {
            service.monitor(new PreRequestMonitorBean(step, prefetchConfig, message));
        }
    }

    public static void performanceQuickJsMonitor(String routerUrl, String category, long duration) {
        PreRequestPerformanceService service = PreRequestLoader.getInstance().getPreRequestPerformanceService();
        if (service != null) {
            service.quickJsMonitor(routerUrl, category, duration);
        }
    }

    public static void quickJsStepMonitor(String step, String router, String message) {
        PreRequestPerformanceService service = PreRequestLoader.getInstance().getPreRequestPerformanceService();
        if (service != null) {
            service.quickJsStepMonitor(step, router, message);
        }
    }
}
