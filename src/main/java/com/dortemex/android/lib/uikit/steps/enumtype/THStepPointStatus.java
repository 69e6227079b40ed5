/*
 * Four step node states with int codes 0 to 3 exposed through getValue; there is no reverse lookup
 * from code.
 */
package com.dortemex.android.lib.uikit.steps.enumtype;

/**
 * 步骤节点状态
 */
public enum THStepPointStatus {
    NOT_START(0),
    IN_PROGRESS(1),
    FINISH(2),
    ABNORMAL(3);

    private int value;

    THStepPointStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
