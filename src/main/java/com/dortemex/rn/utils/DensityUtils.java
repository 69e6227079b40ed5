/*
 * Converts between dp and px. dip2px uses the context's density, while the others use the system
 * resources' density. Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density
 * 2.75 is 27.5, which gives 28.
 */
package com.dortemex.rn.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp to px with the system density. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** px to dp with the system density. */
    public static float px2dp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
