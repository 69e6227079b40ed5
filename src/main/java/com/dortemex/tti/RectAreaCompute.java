/*
 * Pixel-area helpers for TTI view coverage. getViewArea clips a shown view's on-screen rectangle
 * to the screen size that the caller passes in, and computeRecyclerViewRect sums that over a
 * list's laid-out children. The remaining checks decide whether a view is skipped or counted as
 * one block. Screen size comes from the activity's display metrics.
 */
package com.dortemex.tti;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Screen-area arithmetic for the TTI view coverage: areas are the visible part of a view, clipped
 * to the screen, in pixels.
 */
public class RectAreaCompute {

    /** A group at least this share of the screen high counts as one block when it draws a background. */
    private static final float WHOLE_VIEW_HEIGHT_RATIO = 0.2f;

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** Visible area of the view inside the screen; 0 when it is not shown. */
    public static int getViewArea(View view, int screenW, int screenH) {
        if (view == null || !view.isShown()) {
            return 0;
        }
        Rect rect = new Rect();
        // getGlobalVisibleRect is false when no part of the view is visible, so a shown view that
        // is scrolled fully out still gives 0.
        if (!view.getGlobalVisibleRect(rect)) {
            return 0;
        }
        // intersect trims rect to the screen in place; e.g. (-50,100)-(1130,500) on a 1080-wide
        // screen becomes (0,100)-(1080,500), so the area is 1080*400 = 432000.
        if (!rect.intersect(0, 0, screenW, screenH)) {
            return 0;
        }
        return rect.width() * rect.height();
    }

    /** Views that can't show anything: not visible, fully transparent or without size. */
    public static boolean shouldExcludeViewCheck(View view) {
        // Only the view's own visibility is checked here, not its parents'; alpha must be exactly
        // 0 to exclude it.
        return view == null || view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f
                || view.getWidth() == 0 || view.getHeight() == 0;
    }

    /** A RecyclerView covers what its laid-out items cover. */
    public static int computeRecyclerViewRect(RecyclerView recyclerView, int screenW, int screenH) {
        int area = 0;
        // Only children currently attached to the list are visited, so items recycled off screen
        // add nothing.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (!shouldExcludeViewCheck(child)) {
                area += getViewArea(child, screenW, screenH);
            }
        }
        return area;
    }

    /** A web view, or a group that draws a background and is high enough, is counted whole. */
    public static boolean asWHoleViewCheck(View view) {
        // A web view counts whole even without a background.
        if (view instanceof WebView) {
            return true;
        }
        // The threshold follows the view's own display metrics: on a 2400-pixel-high screen a
        // group with a background needs a height of at least 480.
        int screenHeight = view.getResources().getDisplayMetrics().heightPixels;
        return view.getBackground() != null && view.getHeight() >= screenHeight * WHOLE_VIEW_HEIGHT_RATIO;
    }

    /** A group with no children that draws a background (a placeholder block) is counted whole. */
    public static boolean isPureViewGroup(ViewGroup viewGroup) {
        return viewGroup.getChildCount() == 0 && viewGroup.getBackground() != null;
    }
}
