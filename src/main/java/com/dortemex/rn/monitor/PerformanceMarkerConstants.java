/*
 * Marker names for the three page stages timed on the way in.
 */
package com.dortemex.rn.monitor;

/**
 * Page markers posted as PerformanceMessage: page created, business bundle load start and end.
 */
public enum PerformanceMarkerConstants {
    PAGE_CREATE, BUNDLE_LOAD_START, BUNDLE_LOAD_END
}
