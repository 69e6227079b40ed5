/*
 * Converts between dp, sp and pixels using the system-wide display metrics rather than a given
 * Context. The results therefore follow the device's default density and font scale. The int
 * results are whole pixels, while px2dp and px2sp return unrounded floats.
 */
package com.dortemex.android.lib.uikit.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * UiKit像素转换类
 */
public class THUiKitDensityUtil {

    /**
     * Screen density公式
     */
    public static int dip2px(float dipValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * dp => px
     * 系统默认dp单位转换方法
     *
     * @param dp
     * @return
     */
    public static int dp2px(float dp) {
        // This cast truncates with no rounding step, so 10dp at density 2.75 yields 27 here where
        // dip2px yields 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * sp转换px
     */
    public static int sp2px(float sp) {
        final float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    // px => dpi转换
    public static float px2dp(float value) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return value / scale;
    }

    // px => sp转换
    public static float px2sp(float value) {
        final float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return value / scale;
    }
}
