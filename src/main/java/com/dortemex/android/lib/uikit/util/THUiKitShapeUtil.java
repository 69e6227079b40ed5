/*
 * Builds GradientDrawable backgrounds in code: rounded rectangles with one radius or with
 * per-corner radii, and circles. The colour-taking rectangle overloads create a drawable, fill it
 * and pass it to the matching overload that takes an existing drawable. That overload sets the
 * rectangle shape, the corners and the optional stroke, so it also serves a drawable the caller
 * has already given a gradient. Every method returns the same drawable it worked on.
 */
package com.dortemex.android.lib.uikit.util;

import android.graphics.drawable.GradientDrawable;

/**
 * 代码生成圆角矩形/圆形背景。strokeWidth 为 0 时无边框。
 */
public class THUiKitShapeUtil {

    /** 四角同一圆角（px） */
    public static GradientDrawable getDrawable(float radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        return getDrawable(drawable, radius, strokeWidth, strokeColor);
    }

    /** 各角圆角：左上、右上、右下、左下各两个值（px） */
    public static GradientDrawable getDrawable(float[] radii, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        return getDrawable(drawable, radii, strokeWidth, strokeColor);
    }

    /** 在给定（如渐变）底色上设圆角和边框 */
    public static GradientDrawable getDrawable(GradientDrawable drawable, float radius, int strokeWidth, int strokeColor) {
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        // A strokeWidth of 0 or below skips setStroke, so the drawable keeps whatever stroke it
        // had, which for a new drawable is none.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    public static GradientDrawable getDrawable(GradientDrawable drawable, float[] radii, int strokeWidth, int strokeColor) {
        drawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable reads the array as eight values, an x and a y radius for each corner,
        // in the order top-left, top-right, bottom-right, bottom-left.
        drawable.setCornerRadii(radii);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /** 直径为 size（px）的圆 */
    public static GradientDrawable getDrawableCircle(int size, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // setSize only sets the intrinsic size; a view of other dimensions stretches the oval to
        // its bounds, so the shape stays a circle only in a square view.
        drawable.setSize(size, size);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
