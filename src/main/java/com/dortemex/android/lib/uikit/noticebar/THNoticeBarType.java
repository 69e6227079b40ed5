/*
 * Lists the two notice bar styles with integer codes. THNoticeBar treats every value other than
 * WARNING as TIPS.
 */
package com.dortemex.android.lib.uikit.noticebar;

/**
 * 通告栏类型
 */
public enum THNoticeBarType {
    TIPS(0),
    WARNING(1);

    private int value;

    THNoticeBarType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
