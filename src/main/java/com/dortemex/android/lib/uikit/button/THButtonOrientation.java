/*
 * Gives each icon placement a stable int code, from NONE = 0 to RIGHT = 2, read through getValue.
 */
package com.dortemex.android.lib.uikit.button;

/**
 * 按钮图标位置
 */
public enum THButtonOrientation {
    NONE(0),
    LEFT(1),
    RIGHT(2);

    private int value;

    THButtonOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
