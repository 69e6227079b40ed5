/*
 * Makes page-showing ids: each call returns a fresh 32-character hexadecimal UUID, whatever url is
 * passed.
 */
package com.dortemex.android.lib.track.util;

import java.util.UUID;

public final class THTrackUtil {

    private THTrackUtil() {
    }

    /** A new id for one showing of a page: a random UUID without dashes (the url is not part of it). */
    public static String getInstanceId(String url) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
