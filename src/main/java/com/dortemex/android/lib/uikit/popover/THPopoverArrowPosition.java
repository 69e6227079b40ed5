/*
 * Names where the popover's arrow sits relative to its bubble, each with a fixed integer code from
 * 0 to 7 that getValue returns.
 */
package com.dortemex.android.lib.uikit.popover;

/**
 * 气泡箭头位置
 */
public enum THPopoverArrowPosition {
    TOP_LEFT(0),
    TOP_CENTER(1),
    TOP_RIGHT(2),
    BOTTOM_LEFT(3),
    BOTTOM_CENTER(4),
    BOTTOM_RIGHT(5),
    LEFT(6),
    RIGHT(7);

    private int value;

    THPopoverArrowPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
