/*
 * Step node styles, number or icon, with int codes 0 and 1 returned by getValue.
 */
package com.dortemex.android.lib.uikit.steps.enumtype;

/**
 * 步骤节点样式：数字或图标
 */
public enum THStepPointType {
    NUMBER(0),
    ICON(1);

    private int value;

    THStepPointType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
