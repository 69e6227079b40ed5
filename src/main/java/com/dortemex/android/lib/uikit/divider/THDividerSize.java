/*
 * Lists the divider thicknesses, each keyed by its XML attribute integer. getType resolves an
 * integer by a linear search.
 */
package com.dortemex.android.lib.uikit.divider;

/**
 * 分割线粗细
 */
public enum THDividerSize {
    THIN(0),
    THICK(1);

    private int value;

    THDividerSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 按 xml 属性值取类型，未知值取第一个 */
    public static THDividerSize getType(int value) {
        for (THDividerSize type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Unknown values such as -1 resolve to THIN, so callers never receive null.
        return THIN;
    }
}
