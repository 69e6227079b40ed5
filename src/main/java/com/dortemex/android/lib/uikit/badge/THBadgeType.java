/*
 * Each badge type carries a fixed int code, 0 to 2 in declaration order, returned by getValue.
 */
package com.dortemex.android.lib.uikit.badge;

/**
 * 徽标类型：圆点、数字、文字
 */
public enum THBadgeType {
    DOT(0),
    NUMBER(1),
    TEXT(2);

    private int value;

    THBadgeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
