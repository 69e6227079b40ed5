/*
 * Formats and parses dates with a new SimpleDateFormat in the default locale on each call, so no
 * formatter instance is shared between threads. Month arguments are 1-based and are turned into
 * Calendar's 0-based months. getWeek parses through parseDate and looks up WEEKS by
 * Calendar.DAY_OF_WEEK.
 */
package com.dortemex.android.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens and the server exchange them.
 */
public class DateUtil {
    /**
     * Indexed by DAY_OF_WEEK - 1, since Calendar numbers Sunday 1 through Saturday 7.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String format(Date date, String pattern) {
        // A null date gives "" instead of throwing.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * "yyyy-MM-dd" (months and days may have one digit); null when the text is no such date.
     */
    public static Date parseDate(String dateStr) {
        try {
            // Parsing is lenient, so month 2 with day 30 rolls into the next month. Text after the
            // date is ignored, and a null string is caught and gives null.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateStr);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * @param month 1..12
     */
    public static Date parseDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so the result is midnight of that day, not the current time
        // of day.
        calendar.clear();
        // Lenient Calendar rolls out-of-range values: day 0 gives the last day of the month
        // before.
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * @param month 1..12
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // getActualMaximum accounts for leap years: month 2 gives 29 in a leap year and 28
        // otherwise.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The weekday ("星期一") of a "yyyy-MM-dd" date; "" when it is no date.
     */
    public static String getWeek(String dateStr) {
        Date date = parseDate(dateStr);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowSystemTime() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Now as "yyyyMMddHHmmssSSS", used to name files.
     */
    public static String getTimeStamp() {
        // Millisecond resolution: two calls in the same millisecond produce the same name.
        return format(new Date(), "yyyyMMddHHmmssSSS");
    }

    /**
     * Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatMsecToDateTimes(long msec) {
        return format(new Date(msec), "yyyy-MM-dd HH:mm:ss");
    }
}
