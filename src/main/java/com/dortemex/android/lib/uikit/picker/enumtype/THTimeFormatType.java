/*
 * Output formats for time selection. Each carries a SimpleDateFormat pattern, from year only up to
 * year-month-day with hour and minute in 24-hour form (HH).
 */
package com.dortemex.android.lib.uikit.picker.enumtype;

/**
 * 时间选择格式（SimpleDateFormat 模式）
 */
public enum THTimeFormatType {
    YEAR("yyyy"),
    YEAR_MONTH("yyyy-MM"),
    YEAR_MONTH_DAY("yyyy-MM-dd"),
    YEAR_MONTH_DAY_HOUR_MINUTE("yyyy-MM-dd HH:mm");

    private String value;

    THTimeFormatType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
