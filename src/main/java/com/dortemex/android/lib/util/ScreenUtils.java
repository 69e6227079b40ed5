/*
 * Provides screen measurements, mostly by delegating to THUiKitScreenUtil. getScreenInfo stores
 * width, height and status-bar height in public static fields. Those fields hold 0 until the first
 * call and keep their values after a rotation until it is called again.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dortemex.android.lib.uikit.util.THUiKitScreenUtil;

/**
 * Screen sizes (through lib.uikit's THUiKitScreenUtil); getScreenInfo caches them in the static
 * fields that pages read.
 */
public class ScreenUtils {
    public static int screenWidth;
    public static int screenHeigh;
    public static int statebarHeight;

    public static void getScreenInfo(Context context) {
        // Each call overwrites all three fields; readers see whatever the last call stored.
        screenWidth = getScreenWidth(context);
        screenHeigh = getScreenHeight(context);
        statebarHeight = getStatusHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return THUiKitScreenUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return THUiKitScreenUtil.getScreenHeight(context);
    }

    public static int getStatusHeight(Context context) {
        return THUiKitScreenUtil.getStatusHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return THUiKitScreenUtil.getNavigationBarHeight(context);
    }

    /**
     * The size of the window area the app's resources see (system bars excluded).
     */
    public static int getScreenDefaultWidth(Context context) {
        // These metrics follow the current configuration, so width and height swap in landscape.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenDefaultHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
