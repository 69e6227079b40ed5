/*
 * Fixed button heights, with getValue returning a dp number that still needs conversion to pixels
 * before it can be used as a view size.
 */
package com.dortemex.android.lib.uikit.button;

/**
 * 按钮高度（dp）
 */
public enum THButtonHeightEnum {
    HEIGHT_48(48),
    HEIGHT_44(44),
    HEIGHT_40(40),
    HEIGHT_36(36),
    HEIGHT_32(32);

    private int value;

    THButtonHeightEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
