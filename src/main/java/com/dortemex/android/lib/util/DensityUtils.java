/*
 * Converts between dp, sp and px. The methods with a Context read that context's resource
 * DisplayMetrics, while the context-free dip2px and px2dp delegate to THUiKitDensityUtil.
 * getRealHeight instead asks the default display for its real metrics.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * dp/sp/px conversions; the context-free ones use the system metrics (as lib.uikit's
 * THUiKitDensityUtil does).
 */
public class DensityUtils {

    public static int dip2px(float dpValue) {
        return THUiKitDensityUtil.dip2px(dpValue);
    }

    public static float px2dp(float pxValue) {
        return THUiKitDensityUtil.px2dp(pxValue);
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(Context context, float pxValue) {
        // Returns the exact quotient without rounding, unlike the px results.
        return pxValue / context.getResources().getDisplayMetrics().density;
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so sp results grow with the system
        // font scale.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp2(Context context, float pxValue) {
        // Rounds the same way: 43 px at scaledDensity 3 is 14.33 + 0.5, giving 14.
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The whole display's height, system bars included.
     */
    public static int getRealHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars that resource metrics leave out.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
