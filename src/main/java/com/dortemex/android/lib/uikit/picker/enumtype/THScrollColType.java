/*
 * Column-count choices for a time picker. Each stores its own count, from 1 to 5, as its integer
 * value.
 */
package com.dortemex.android.lib.uikit.picker.enumtype;

/**
 * 时间选择器显示的列数
 */
public enum THScrollColType {
    ONE_COL(1),
    TWO_COL(2),
    THREE_COL(3),
    FOUR_COL(4),
    FIVE_COL(5);

    private int value;

    THScrollColType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
