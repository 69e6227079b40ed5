/*
 * Chooses whether the bottom popup shows a left text button, NONE(0) or TEXT(1); THBottomPopupView
 * treats null as NONE.
 */
package com.dortemex.android.lib.uikit.popup.enumtype;

/**
 * 底部弹层左侧按钮类型
 */
public enum THBottomPopupLeftBtnType {
    NONE(0),
    TEXT(1);

    private int value;

    THBottomPopupLeftBtnType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
