/*
 * Three tag types with int codes 0 to 2. getType maps an xml attribute value back to a type, and
 * unknown values fall back to NONE.
 */
package com.dortemex.android.lib.uikit.tag.enumtype;

/**
 * 标签类型
 */
public enum THTagType {
    NONE(0),
    TEXT(1),
    ICON_TEXT(2);

    private int value;

    THTagType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 按 xml 属性值取类型，未知值取第一个 */
    public static THTagType getType(int value) {
        for (THTagType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
