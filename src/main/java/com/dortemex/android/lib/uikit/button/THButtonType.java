/*
 * Codes start at 1, not 0, so getValue differs from ordinal(); for example CAPSULE_RIGHT is 5 but
 * has ordinal 4.
 */
package com.dortemex.android.lib.uikit.button;

/**
 * 按钮类型（xml buttonType 属性值）
 */
public enum THButtonType {
    ONE_LEVEL(1),
    TWO_LEVEL(2),
    THREE_LEVEL(3),
    CAPSULE_LEFT(4),
    CAPSULE_RIGHT(5);

    private int value;

    THButtonType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
