/*
 * Step-bar node orientation with stable int codes; getType maps 0 and 1 back to constants and
 * returns null for any other code, which callers must handle.
 */
package com.dortemex.android.lib.uikit.steps.enumtype;

/**
 * 步骤条节点方向类型
 *
 */
public enum THStepPointOrientationType {
    VERTICAL(0),
    HORIZONTAL(1);

    private int value;

    THStepPointOrientationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THStepPointOrientationType getType(int value) {
        if (value == 0) {
            return VERTICAL;
        } else if (value == 1) {
            return HORIZONTAL;
        } else {
            return null;
        }
    }
}
