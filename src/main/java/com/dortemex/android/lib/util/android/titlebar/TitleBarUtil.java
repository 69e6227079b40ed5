/*
 * Makes the window draw under a transparent status bar and sizes a placeholder view to the bar's
 * height. setImmersiveTitleBar sets the window flags first and then the icon colour, which reads
 * those flags back. setTitleBarColor adds a background colour to the placeholder. The icon colour
 * is changed through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view.
 */
package com.dortemex.android.lib.util.android.titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.dortemex.android.lib.uikit.util.THUiKitScreenUtil;

/**
 * Immersive title bars: the page draws under a transparent status bar, and a placeholder view of
 * the status bar's height takes its place at the top of the layout.
 */
public class TitleBarUtil {

    /**
     * Defaults to light (white) status-bar icons.
     */
    public static void setImmersiveTitleBar(Activity activity, View statusBarView) {
        setImmersiveTitleBar(activity, statusBarView, true);
    }

    /**
     * @param lightContent light (white) status-bar icons and text instead of dark ones
     */
    public static void setImmersiveTitleBar(Activity activity, View statusBarView, boolean lightContent) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be cleared, or the system draws its own scrim and the colour
        // set below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window doesn't draw the status bar's background, and
        // setStatusBarColor is ignored.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // OR-ed onto the flags already set so none are lost; LAYOUT_FULLSCREEN lays content out
        // under the status bar, and LAYOUT_STABLE keeps the insets steady.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Runs after the flags above are written, because it reads the decor's flags and writes
        // them back.
        setStatusBarTextColor(activity, lightContent);
        if (statusBarView != null) {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            int height = THUiKitScreenUtil.getStatusHeight(activity);
            if (lp == null) {
                // A view with no layout params yet gets fresh ones: full width and status-bar
                // height.
                statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            } else {
                lp.height = height;
                statusBarView.setLayoutParams(lp);
            }
        }
    }

    /**
     * @param colorRes the placeholder's colour resource
     * @param darkFont dark status-bar icons and text (for a light colour)
     */
    public static void setTitleBarColor(Activity activity, View statusBarView, int colorRes, boolean darkFont) {
        // darkFont is inverted into lightContent: true means dark icons for a light background
        // colour.
        setImmersiveTitleBar(activity, statusBarView, !darkFont);
        if (activity != null && statusBarView != null) {
            statusBarView.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public static void setStatusBarTextColor(Activity activity, boolean lightContent) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightContent) {
            // Clearing the light-bar flag gives light icons and setting it gives dark ones; other
            // flags stay as they are.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
