/*
 * Chooses the bottom popup's right button, NONE, TEXT or CROSS coded 0 to 2; THBottomPopupView
 * treats null as CROSS.
 */
package com.dortemex.android.lib.uikit.popup.enumtype;

/**
 * 底部弹层右侧按钮类型
 */
public enum THBottomPopupRightBtnType {
    NONE(0),
    TEXT(1),
    CROSS(2);

    private int value;

    THBottomPopupRightBtnType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
