package com.dortemex.android.platform.bus;

/** Logical origin for cross-stack events. */
public enum CrossStackSource {
    /**
     * Sent with each event so listeners can tell which stack published it.
     */
    NATIVE,
    FLUTTER,
    RN,
    H5
}
