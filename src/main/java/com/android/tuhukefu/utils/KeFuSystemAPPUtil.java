/*
 * Reads the pixel width from the context's display metrics on every call, with no caching.
 */
package com.android.tuhukefu.utils;

import android.content.Context;

public class KeFuSystemAPPUtil {

    /** @return the screen width in pixels */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
