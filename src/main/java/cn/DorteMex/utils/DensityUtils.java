/*
 * Every conversion reads the display metrics of the given Context, so that context's resources
 * decide the scale.
 */
package cn.DorteMex.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp/sp to px conversions for the design widgets, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity also includes the user's font size setting.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Height of the system status bar in px, 0 when the system does not report one.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
