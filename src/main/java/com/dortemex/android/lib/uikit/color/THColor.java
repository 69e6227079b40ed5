/*
 * Lazily created singleton that returns fixed palette colours and builds fresh left-to-right
 * gradient drawables for three accent colours. It holds no state besides the instance itself, so
 * every colour getter returns the same constant on every call.
 */
package com.dortemex.android.lib.uikit.color;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * UiKit色板，与 res/values/uikit.xml 中同名颜色一致（blue500 即 R.color.blue500）。
 */
public class THColor {

    /**
     * volatile is needed for the double-checked locking below; without it, another thread could
     * see a reference to a partly constructed instance.
     */
    private static volatile THColor sInstance;

    private THColor() {
    }

    public static THColor getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (THColor.class) {
                if (sInstance == null) {
                    sInstance = new THColor();
                }
            }
        }
        return sInstance;
    }

    public int getTransparent() {
        return Color.TRANSPARENT;
    }

    /**
     * Each value is a packed ARGB int with alpha in the top byte, so entries that start with 0xFF
     * are fully opaque.
     */
    public int getWhite100() {
        return 0xFFFFFFFF;
    }

    public int getBlack12() {
        return 0x1F000000;
    }

    public int getBlack60() {
        return 0x99000000;
    }

    public int getGray100() {
        return 0xFFF5F6F7;
    }

    public int getGray200() {
        return 0xFFEBECEE;
    }

    public int getGray300() {
        return 0xFFD3D5D8;
    }

    public int getGray400() {
        return 0xFFB0B3B8;
    }

    public int getGray500() {
        return 0xFF8A8E94;
    }

    public int getGray600() {
        return 0xFF585C63;
    }

    public int getGray700() {
        return 0xFF1F2329;
    }

    public int getBlue50() {
        return 0xFFEBF2FF;
    }

    public int getBlue200() {
        return 0xFFA8C8FF;
    }

    public int getBlue500() {
        return 0xFF2B6EF5;
    }

    public int getRed50() {
        return 0xFFFFEEEE;
    }

    public int getRed200() {
        return 0xFFFFB3B5;
    }

    public int getRed500() {
        return 0xFFF23D46;
    }

    public int getOrange500() {
        return 0xFFFF8A00;
    }

    public int getGreen500() {
        return 0xFF12B36A;
    }

    /** 蓝色渐变（一级按钮默认底色），每次新建，调用方可自行设置圆角 */
    public GradientDrawable getGradientBlue() {
        // The gradient runs from the first array colour on the left to the solid getBlue500 colour
        // on the right.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFF4D8BFF, getBlue500()});
    }

    /**
     * Built the same way as the blue gradient, ending on getOrange500; it is also a new object on
     * each call.
     */
    public GradientDrawable getGradientOrange() {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFFFA940, getOrange500()});
    }

    /**
     * Built the same way, ending on getRed500.
     */
    public GradientDrawable getGradientRed() {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFFF6B72, getRed500()});
    }
}
