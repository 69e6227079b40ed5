/*
 * Font styles matching xml attribute values 0 to 2. getType maps a value back to a style and
 * treats any unknown value as the default typeface.
 */
package com.dortemex.android.lib.uikit.textview;

/**
 * 字体样式（xml 属性值 0/1/2）
 */
public enum THFontStyle {
    TYPEFACE_DEFAULT(0),
    TUHU_MEDIUM(1),
    TUHU_ICONFONT(2);

    private int value;

    THFontStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 未知值按默认字体处理 */
    public static THFontStyle getType(int value) {
        for (THFontStyle style : values()) {
            if (style.value == value) {
                return style;
            }
        }
        return TYPEFACE_DEFAULT;
    }
}
