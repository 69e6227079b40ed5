/*
 * Maps the xml divider codes 0 to 2 onto divider styles; THBaseCellView hides the line for NONE
 * and indents it by the start padding for INSET.
 */
package com.dortemex.android.lib.uikit.cell.enumtype;

/**
 * 单元格分割线：无、通栏、与内容左对齐
 */
public enum THCellDividerType {
    NONE(0),
    FULL(1),
    INSET(2);

    private int value;

    THCellDividerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 按 xml 属性值取类型，未知值取第一个 */
    public static THCellDividerType getType(int value) {
        for (THCellDividerType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // For example, getType(5) returns NONE, which hides the divider, while the base default
        // code 1 gives FULL.
        return NONE;
    }
}
