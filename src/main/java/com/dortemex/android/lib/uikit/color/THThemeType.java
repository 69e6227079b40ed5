/*
 * Names the three themes; THUiKit compares against these constants to pick the 50 and 200 shades.
 */
package com.dortemex.android.lib.uikit.color;

/**
 * UiKit主题：LANHU 蓝色（默认），EASYGO 橙色，ZHUQUE 红色。
 */
public enum THThemeType {
    LANHU,
    EASYGO,
    ZHUQUE
}
