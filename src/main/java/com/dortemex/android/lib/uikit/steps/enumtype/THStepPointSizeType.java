/*
 * Step node sizes, each carrying a fixed int code that getValue returns, starting at 0.
 */
package com.dortemex.android.lib.uikit.steps.enumtype;

/**
 * 步骤节点尺寸
 */
public enum THStepPointSizeType {
    MIDDLE(0),
    SMALL(1);

    private int value;

    THStepPointSizeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
