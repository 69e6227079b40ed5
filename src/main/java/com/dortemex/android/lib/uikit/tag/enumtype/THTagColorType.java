/*
 * Five tag colors with int codes 0 to 4. getType maps an xml attribute value back to a color, and
 * any unknown value falls back to BLUE.
 */
package com.dortemex.android.lib.uikit.tag.enumtype;

/**
 * 标签颜色
 */
public enum THTagColorType {
    BLUE(0),
    RED(1),
    ORANGE(2),
    GREEN(3),
    GRAY(4);

    private int value;

    THTagColorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 按 xml 属性值取类型，未知值取第一个 */
    public static THTagColorType getType(int value) {
        // Linear scan over all constants; the first one whose code matches is returned.
        for (THTagColorType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return BLUE;
    }
}
