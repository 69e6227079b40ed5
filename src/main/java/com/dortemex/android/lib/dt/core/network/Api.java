/*
 * Holds the server base that RequestHelper puts in front of any URL not starting with http; it is
 * empty until the app sets it.
 */
package com.dortemex.android.lib.dt.core.network;

/**
 * The monitoring server. The app sets HOST (scheme and host, no trailing slash) before init;
 * relative request paths are resolved against it when they are sent.
 */
public final class Api {

    public static String HOST = "";

    private Api() {
    }
}
