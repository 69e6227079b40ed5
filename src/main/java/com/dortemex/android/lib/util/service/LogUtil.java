/*
 * Passes each message unchanged to the same-named d or e method of the log package's LogUtil,
 * adding no tag or formatting.
 */
package com.dortemex.android.lib.util.service;

/**
 * Log helper of the service package; logs through the library's log.LogUtil.
 */
public class LogUtil {

    public static void d(String msg) {
        com.dortemex.android.lib.util.log.LogUtil.d(msg);
    }

    public static void e(String msg) {
        com.dortemex.android.lib.util.log.LogUtil.e(msg);
    }
}
