/*
 * The four results a keep-alive check can return; the enum holds no state or logic.
 */
package com.dortemex.android.lib.location;

/**
 * What ThLocation.keepLiveStatus finds: EMPTY not initialised (or not the main process), NO_START
 * location switched off, SUCCESS / FAILURE the keep-alive sub-process is running or not.
 */
public enum KeepLiveStatus {
    KEEP_LIVE_EMPTY, KEEP_LIVE_NO_START, KEEP_LIVE_SUCCESS, KEEP_LIVE_FAILURE
}
