package com.lassi.common.utils;

/**
 * Stand-in for Lassi's KeyUtils (com.lassi), which no registry serves: the keys of the picker's
 * result and the switch that makes callers use the Lassi picker for videos.
 */
public final class KeyUtils {
    /** Callers pick videos through Lassi (its stand-in hands on to the system picker). */
    public static boolean FORCE_USE = true;
    public static final String SELECTED_MEDIA = "selected_media";

    private KeyUtils() {
    }
}
