/*
 * Holds one calendar cell as plain mutable data: a year, month and day fixed by the constructor,
 * optional top and bottom captions, and a selection status. Only the captions and the status have
 * setters, so showing a different date means creating a new model rather than editing this one.
 */
package com.dortemex.android.lib.uikit.calendar.model;

/**
 * 日历的一格：年月日（为 0 表示占位空格）、上下小字和选择状态。
 */
public class THCalendarItemModel {

    /**
     * 日期格状态
     */
    public enum THCalendarStatusType {
        DEFAULT,
        ITEM_DISABLED,
        SELECTED_SINGLE,
        SELECTED_START,
        SELECTED_END,
        SELECTED_START_WITH_END,
        SELECTED_PERIOD,
        SELECTED_PERIOD_SAME_DAY
    }

    private int mYear;
    private int mMonth;
    private int mDay;
    private String mTopText;
    private String mBottomText;
    /**
     * Starts as DEFAULT, so a new cell counts as unselected until setStatusType is called; the
     * setter stores null without any check.
     */
    private THCalendarStatusType mStatusType = THCalendarStatusType.DEFAULT;

    public THCalendarItemModel(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    public String getTopText() {
        return mTopText;
    }

    public void setTopText(String topText) {
        mTopText = topText;
    }

    public String getBottomText() {
        return mBottomText;
    }

    public void setBottomText(String bottomText) {
        mBottomText = bottomText;
    }

    public THCalendarStatusType getStatusType() {
        return mStatusType;
    }

    public void setStatusType(THCalendarStatusType statusType) {
        mStatusType = statusType;
    }
}
