/*
 * Reports screen, status bar and navigation bar sizes in pixels. On Android R and later, heights
 * come from WindowMetrics and window insets. On older versions they come from Display sizes,
 * DisplayMetrics and framework dimension resources. The Context-based getNavigationBarHeight
 * combines getScreenHeight, getScreenContentHeight and getStatusHeight to decide whether a bar
 * takes space. The Activity-based overload relies on navigationBarExist, which compares the real
 * display size with the window's current layout.
 */
package com.dortemex.android.lib.uikit.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

/**
 * Description:
 * <p>
 * 屏幕高度，状态栏，导航栏，刘海屏
 */
public class THUiKitScreenUtil {

    /**
     * 判断是否存在NavigationBar
     */
    public static boolean navigationBarExist(Activity activity) {
        // A null activity yields false; otherwise the answer depends on the decor view's layout at
        // the moment of the call.
        boolean exist = false;
        if (activity != null) {
            WindowManager windowManager = activity.getWindow().getWindowManager();
            Display d = windowManager.getDefaultDisplay();

            Point realDisplaySize = new Point();
            d.getRealSize(realDisplaySize);

            View decorView = activity.getWindow().getDecorView();
            // Landscape compares the real width with the content view's width; portrait compares
            // the visible frame's bottom with the real height. For example, a real height of 2400
            // and a frame bottom of 2274 report a bar, while equal values report none.
            if (Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation) {
                View contentView = decorView.findViewById(android.R.id.content);
                exist = realDisplaySize.x != contentView.getWidth();

            } else {
                // real height
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                exist = rect.bottom != realDisplaySize.y;
            }
        }
        return exist;
    }

    /**
     * 底部NavigationBar高
     */
    public static int getNavigationBarHeight(Activity activity) {
        int navigationBarHeight = 0;
        if (activity != null) {
            if (navigationBarExist(activity)) {
                Resources resources = activity.getResources();
                // The framework's navigation_bar_height dimension is looked up by name and read
                // only when a bar was detected; otherwise 0 is returned.
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                //获取NavigationBar的高度
                navigationBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        return navigationBarHeight;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        // getMetrics gives the app's display area, which can leave out system decoration such as
        // the navigation bar, unlike the real size used in getScreenHeight.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        Point point = new Point();
        if (context != null) {
            // From R on, the maximum window bounds give the full display height; before R,
            // getRealSize gives the physical size including system bars. A null context or a null
            // display leaves the Point at 0, so 0 is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                WindowMetrics metrics = windowManager.getMaximumWindowMetrics();
                point.x = metrics.getBounds().width();
                point.y = metrics.getBounds().height();
            } else {
                WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = systemService.getDefaultDisplay();
                if (display != null) {
                    display.getRealSize(point);
                }
            }
        }
        return point.y;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenContentHeight(Context context) {
        // This height excludes decoration such as the navigation bar, and getNavigationBarHeight
        // subtracts it from the real height for that reason.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获得状态栏高度
     */
    public static int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // The top inset covers both the status bar and any display cutout, and it ignores
                // visibility, so a hidden status bar still reports its height.
                statusHeight = windowManager.getCurrentWindowMetrics().getWindowInsets()
                        .getInsetsIgnoringVisibility(WindowInsets.Type.statusBars() | WindowInsets.Type.displayCutout()).top;
            } else {
                // Before R, reflection reads the status_bar_height resource id from the internal
                // dimen class and resolves it with this context's resources; any reflection or
                // lookup failure goes to the catch, which returns a fixed 40 pixels.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusHeight = context.getResources().getDimensionPixelSize(height);
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusHeight = 40;
        }
        return statusHeight;
    }

    /**
     * 获得底部导航高度
     */
    public static int getNavigationBarHeight(Context context) {

        int navigationHeight = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // The bottom inset of the navigation bars is used directly, so a bar that does not
                // occupy the bottom edge contributes 0.
                navigationHeight = windowManager.getCurrentWindowMetrics().getWindowInsets()
                        .getInsets(WindowInsets.Type.navigationBars()).bottom;
            } else {
                Resources res = context.getResources();
                int navBarResId = res.getIdentifier("navigation_bar_height", "dimen", "android");
                //手机屏幕真实尺寸
                int screenHeight = getScreenHeight(context);
                //界面可以显示的尺寸
                int windowHeight = getScreenContentHeight(context);
                //状态栏高度
                int statusHeight = getStatusHeight(context);
                //是否有导航栏
                boolean isNavHide = screenHeight - windowHeight - statusHeight > 0;
                Log.e("THUiKitScreenUtil", "THUiKitScreenUtil - getScreenHeight(context) = " + getScreenHeight(context) + ", getScreenContentHeight(context) = " + getScreenContentHeight(context) + ", getStatusHeight(context) = " + getStatusHeight(context));
                // The bar height is used only when the resource exists and the real height exceeds
                // the content height plus the status height. For example, 2400 - 2232 - 84 = 84 >
                // 0 returns the resource value, while a difference of 0 returns 0.
                if (navBarResId > 0 && isNavHide) {
                    navigationHeight = res.getDimensionPixelSize(navBarResId);
                }
            }
        } catch (Exception e) {
            // Any failure in either branch leaves the result at 0.
            e.printStackTrace();
        }
        return navigationHeight;
    }
}
