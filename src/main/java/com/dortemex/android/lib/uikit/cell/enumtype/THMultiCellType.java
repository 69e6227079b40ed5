/*
 * Maps the xml title-type codes 0 to 4 onto title layouts, using the same linear search as the
 * other cell enums.
 */
package com.dortemex.android.lib.uikit.cell.enumtype;

/**
 * 多行单元格标题类型：纯文字，或文字带左/右图标、左/右标签
 */
public enum THMultiCellType {
    TEXT(0),
    TEXT_WITH_LEFT_ICON(1),
    TEXT_WITH_RIGHT_ICON(2),
    TEXT_WITH_LEFT_TAG(3),
    TEXT_WITH_RIGHT_TAG(4);

    private int value;

    THMultiCellType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 按 xml 属性值取类型，未知值取第一个 */
    public static THMultiCellType getType(int value) {
        for (THMultiCellType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Falls back to TEXT, the value for code 0, so getType(9) yields a plain-text type and
        // never null.
        return TEXT;
    }
}
