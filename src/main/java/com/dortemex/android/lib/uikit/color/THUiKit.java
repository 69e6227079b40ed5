/*
 * Lazily created singleton of global UI settings that widgets read at the moment they style
 * themselves. mThThemeType and mThemeColor are independent public fields, and nothing here updates
 * one when the other changes. The shade getters take the theme as an argument instead of reading
 * mThThemeType, and getTypeface caches the one typeface it creates.
 */
package com.dortemex.android.lib.uikit.color;

import android.graphics.Typeface;

import com.dortemex.android.lib.uikit.textview.THFontStyle;

/**
 * UiKit全局配置：主题类型、主题色和字体。
 */
public class THUiKit {

    /**
     * Same double-checked locking as THColor, which is why the field is volatile.
     */
    private static volatile THUiKit sInstance;

    /** 当前主题 */
    public THThemeType mThThemeType = THThemeType.LANHU;

    /** 当前主题色（主题500色） */
    public int mThemeColor = THColor.getInstance().getBlue500();

    /**
     * Created on the first TUHU_MEDIUM request and then reused.
     */
    private Typeface mMediumTypeface;

    private THUiKit() {
    }

    public static THUiKit getInstance() {
        if (sInstance == null) {
            synchronized (THUiKit.class) {
                if (sInstance == null) {
                    sInstance = new THUiKit();
                }
            }
        }
        return sInstance;
    }

    /** 主题浅色（50） */
    public int getThemeColor50(THThemeType themeType) {
        // LANHU, null and any other value fall through to the blue shade.
        if (themeType == THThemeType.EASYGO) {
            return 0xFFFFF4E6;
        } else if (themeType == THThemeType.ZHUQUE) {
            return THColor.getInstance().getRed50();
        }
        return THColor.getInstance().getBlue50();
    }

    /** 主题次浅色（200） */
    public int getThemeColor200(THThemeType themeType) {
        // Same selection rule as getThemeColor50: only EASYGO and ZHUQUE differ from blue.
        if (themeType == THThemeType.EASYGO) {
            return 0xFFFFD099;
        } else if (themeType == THThemeType.ZHUQUE) {
            return THColor.getInstance().getRed200();
        }
        return THColor.getInstance().getBlue200();
    }

    /**
     * 字体：TYPEFACE_DEFAULT 为系统默认；TUHU_MEDIUM 为系统中粗体；图标字体未随包提供时返回 null，
     * 调用方回退到默认字体。
     */
    public Typeface getTypeface(THFontStyle fontStyle) {
        // A null style is treated the same as TYPEFACE_DEFAULT.
        if (fontStyle == null || fontStyle == THFontStyle.TYPEFACE_DEFAULT) {
            return Typeface.DEFAULT;
        }
        if (fontStyle == THFontStyle.TUHU_MEDIUM) {
            if (mMediumTypeface == null) {
                mMediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            }
            return mMediumTypeface;
        }
        // Every other style, such as the TUHU_ICONFONT style that the dialog icon uses, gets null
        // here.
        return null;
    }
}
