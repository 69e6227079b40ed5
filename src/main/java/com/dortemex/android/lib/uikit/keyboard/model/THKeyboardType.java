/*
 * Keyboard modes, each with an integer code. THKeyboardView tells apart only KEYBOARD_PROVINCE and
 * everything else.
 */
package com.dortemex.android.lib.uikit.keyboard.model;

/**
 * 键盘类型：省份简称、车牌字母数字、VIN
 */
public enum THKeyboardType {
    KEYBOARD_PROVINCE(0),
    KEYBOARD_CARPLATE(1),
    KEYBOARD_VIN(2);

    private int value;

    THKeyboardType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
