/*
 * Reads device facts (the preferred ABI and the battery percent) and changes an activity's system
 * bars. It sets the navigation bar colour, hides the bar in immersive mode, and reports the bar's
 * height and presence through THUiKitScreenUtil.
 */
package com.dortemex.android.lib.util;

import android.app.Activity;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dortemex.android.lib.uikit.util.THUiKitScreenUtil;

/**
 * Device facts and system-bar handling.
 */
public class DeviceUtils {

    /**
     * Paints the navigation bar in the page's colour (a colour resource).
     */
    public static void fitNavigationBarColor(Activity activity, int colorRes) {
        if (activity == null) {
            return;
        }
        // colorRes is resolved with ContextCompat, so it must be a colour resource id, not an ARGB
        // value.
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static String getAbi() {
        // SUPPORTED_ABIS is in order of preference, so element 0 is the ABI the device prefers; an
        // empty list gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * Battery charge in percent.
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // A missing BatteryManager gives 0; otherwise the capacity property is returned as the
        // system reports it.
        return manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static int getNavigationBarHeight(Activity activity) {
        return THUiKitScreenUtil.getNavigationBarHeight(activity);
    }

    public static boolean isNavigationBarShow(Activity activity) {
        return THUiKitScreenUtil.navigationBarExist(activity);
    }

    /**
     * Hides the navigation bar; it comes back for a while on a swipe from the edge.
     */
    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // LAYOUT_HIDE_NAVIGATION lays the content out as if the bar were absent, so the content
        // does not jump when the bar hides or reappears.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
