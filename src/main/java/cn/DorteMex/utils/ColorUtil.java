/*
 * Both overloads end in Color.parseColor and fall back to a colour instead of throwing.
 */
package cn.DorteMex.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour strings ("#RRGGBB", "#AARRGGBB", names) to colour ints, with a fallback for bad input.
 */
public class ColorUtil {

    public static int parseColor(String color, int defaultColor) {
        // Null or empty input returns the fallback without parsing.
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * A string that does not parse gives a transparent colour.
     */
    public static int parseColor(Context context, String color) {
        return parseColor(color, Color.TRANSPARENT);
    }
}
