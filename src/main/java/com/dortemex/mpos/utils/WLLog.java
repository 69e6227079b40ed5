/*
 * An error log that writes only in debug.
 */
package com.dortemex.mpos.utils;

import android.util.Log;

/** The payment SDK's log; it writes only while {@link WLAppData#DEBUG} is on. */
public class WLLog {
    public static void e(String tag, String msg) {
        if (WLAppData.DEBUG) {
            // String.valueOf makes a null message print as "null".
            Log.e(tag, String.valueOf(msg));
        }
    }
}
