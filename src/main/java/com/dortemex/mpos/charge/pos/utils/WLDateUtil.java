/*
 * Formats the current date in the device's default time zone.
 */
package com.dortemex.mpos.charge.pos.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WLDateUtil {
    /** today as yyyyMMdd (the 8-character form the query screen checks) */
    public static String getToadayDate() {
        // A new formatter is made on each call, so no SimpleDateFormat is shared across threads.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
