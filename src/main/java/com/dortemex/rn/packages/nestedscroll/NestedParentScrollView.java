/*
 * A ReactScrollView that sums the heights of the header children in its single container after
 * each layout. It pushes the header and content sizes, in dp, to its shadow node. It then uses
 * that header height to take over vertical nested scrolls until the header has scrolled away.
 * mHeaderHeight links onLayout, which writes it, to onNestedPreScroll, which reads it.
 */
package com.dortemex.rn.packages.nestedscroll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.scroll.ReactScrollView;

/**
 * Header + content linked scrolling. Its one child holds header children (class
 * "NestedScrollViewHeader", RN view tagged by the JS side) and content children. When laid out it
 * tells its shadow node the header and content heights (NestedScrollViewLocalData), so the content
 * gets exactly this view's height; a nested scroll inside the content first scrolls this view until
 * the header is gone.
 */
public class NestedParentScrollView extends ReactScrollView {

    /**
     * Header height in px from the last layout. It is 0 before the first layout or when no header
     * child exists, and then nested pre-scroll takes nothing.
     */
    private int mHeaderHeight;

    public NestedParentScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int headerHeight = 0;
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) getChildAt(0);
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                // Children match by a class simple name containing "Header", so any view class
                // with that word counts. Their heights add up: two 120 px headers give 240.
                if (child.getClass().getSimpleName().contains("Header")) {
                    headerHeight += child.getHeight();
                }
            }
        }
        // The shadow node is updated only on a layout change or a new header height, so an
        // unchanged layout doesn't resend the same data.
        if (changed || headerHeight != mHeaderHeight) {
            mHeaderHeight = headerHeight;
            // b - t is this view's own height, which becomes the content height.
            updateLocalData(headerHeight, b - t);
        }
    }

    private void updateLocalData(int headerHeightPx, int contentHeightPx) {
        // Data is sent only with a React context and a view id assigned by React Native; otherwise
        // nothing is sent.
        if (!(getContext() instanceof ReactContext) || getId() == NO_ID) {
            return;
        }
        ReactContext context = (ReactContext) getContext();
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        if (uiManager == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        NestedScrollViewLocalData data = new NestedScrollViewLocalData();
        // Pixels are converted to dp for the shadow node. For example, 300 px at density 3 becomes
        // 100.
        data.headerNodeH = headerHeightPx / density;
        data.contentNodeH = contentHeightPx / density;
        uiManager.setViewLocalData(getId(), data);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepting vertical scrolls makes this view the nested-scroll parent that receives
        // onNestedPreScroll.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // scrolling up: take the scroll while the header is still showing
        if (dy > 0 && getScrollY() < mHeaderHeight) {
            // This view takes at most what is left of the header. With a header of 240, scrollY
            // 200 and dy 60, it scrolls 40 and reports 40 consumed, leaving 20 for the child.
            int take = Math.min(dy, mHeaderHeight - getScrollY());
            scrollBy(0, take);
            consumed[1] = take;
        }
    }
}
