/*
 * Maps the xml arrow codes 0 to 2 onto arrow placements; getType does a linear search over
 * values() on each call.
 */
package com.dortemex.android.lib.uikit.cell.enumtype;

/**
 * 单元格右侧箭头：无、相对整个单元格居中、与标题行对齐
 */
public enum THCellArrowType {
    NONE(0),
    ALIGN_VIEW(1),
    ALIGN_TITLE(2);

    private int value;

    THCellArrowType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 按 xml 属性值取类型，未知值取第一个 */
    public static THCellArrowType getType(int value) {
        for (THCellArrowType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // For example, getType(3) or getType(-1) returns NONE, so a bad xml value hides the arrow
        // instead of yielding null.
        return NONE;
    }
}
