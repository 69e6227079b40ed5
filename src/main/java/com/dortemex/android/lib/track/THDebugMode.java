/*
 * THTrackConfig turns a null mode into DEBUG_OFF; init reads the mode to decide whether to enable
 * the Sensors log.
 */
package com.dortemex.android.lib.track;

/**
 * Debug switch of the tracking SDK: off, check events only (nothing is stored), or check and track.
 * Any mode but DEBUG_OFF turns on the Sensors SDK log.
 */
public enum THDebugMode {
    DEBUG_OFF,
    DEBUG_ONLY,
    DEBUG_AND_TRACK
}
