/*
 * Lists the divider color choices, each tied to the integer used as its XML attribute value.
 * getType maps that integer back by a linear search over values().
 */
package com.dortemex.android.lib.uikit.divider;

/**
 * 分割线颜色
 */
public enum THDividerColor {
    GRAY_50(0),
    GRAY_100(1),
    GRAY_200(2);

    private int value;

    THDividerColor(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 按 xml 属性值取类型，未知值取第一个 */
    public static THDividerColor getType(int value) {
        for (THDividerColor type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // An unmatched value, for example 7, falls back to GRAY_50 instead of returning null.
        return GRAY_50;
    }
}
