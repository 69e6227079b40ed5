/*
 * Turns a message Date into a short label by comparing its calendar year and day of year with now,
 * in the device's default time zone.
 */
package com.android.tuhukefu.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /** A message time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String getFormatDateString(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String pattern;
        // Year is checked first, so the same day of year in another year never prints as today.
        if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
            pattern = "'昨天' HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        // A new formatter per call means no formatter state is shared, and Locale.CHINA fixes the
        // output whatever the device locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
