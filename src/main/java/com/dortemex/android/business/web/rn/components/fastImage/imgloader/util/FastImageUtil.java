/*
 * Static helpers that read the current display metrics in physical pixels and test whether an
 * activity can still host an image load.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader.util;

import android.app.Activity;
import android.content.Context;

/**
 * Screen size (the default size an image URL asks for) and the destroyed check of the loading activity.
 */
public class FastImageUtil {

    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // This is true as soon as finishing starts, not only after onDestroy, so callers can skip
        // work for an activity that is on its way out.
        return activity.isFinishing() || activity.isDestroyed();
    }
}
