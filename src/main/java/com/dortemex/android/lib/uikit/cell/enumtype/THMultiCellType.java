package com.dortemex.android.lib.uikit.cell.enumtype;

/**
 * 多行单元格标题类型
 */
public enum THMultiCellType {
    TITLE(0),
    ICON_TITLE(1),
    TAG_TITLE(2);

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
        return TITLE;
    }
}
