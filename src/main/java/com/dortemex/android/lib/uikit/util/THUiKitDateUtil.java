/*
 * Parses date strings into millisecond timestamps, returning 0 on parse failure.
 */
package com.dortemex.android.lib.uikit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * UiKit日期工具
 */
public class THUiKitDateUtil {

    /**
     * 按 format 解析日期字符串为毫秒时间戳，解析失败返回 0。
     */
    public static long dateToStamp(String date, String format) {
        try {
            // Uses the China locale for month and day names; a null date or format throws
            // NullPointerException, which is caught so that call also returns 0.
            return new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
