/*
 * Chooses whether the bottom popup's title bar shows: NONE hides it, and null counts as TEXT.
 */
package com.dortemex.android.lib.uikit.popup.enumtype;

/**
 * 底部弹层标题类型
 */
public enum THBottomPopupTitleType {
    NONE(0),
    TEXT(1);

    private int value;

    THBottomPopupTitleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
