/*
 * Listens for global layouts of the activity's content child and compares the bottom of the
 * window's visible frame with the root view's height. When more than a quarter of that height is
 * hidden, it treats the gap as the keyboard and sets the child's height to the visible part.
 * Otherwise it restores MATCH_PARENT. The registered listener keeps the instance alive.
 */
package com.dortemex.android.lib.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * In a full-screen page adjustResize does nothing, so the soft keyboard would cover the input: this
 * shrinks the content view to the visible area while the keyboard is up.
 */
public class SoftKeyBoardFixerForFullScreen {
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Starts at 0, so the first layout pass always runs the check.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // Call after setContentView: the content frame must have a first child, and its
        // LayoutParams must be FrameLayout.LayoutParams.
        new SoftKeyBoardFixerForFullScreen(activity);
    }

    private SoftKeyBoardFixerForFullScreen(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Using r.bottom instead of the frame's height keeps a status bar at the top from counting
        // as hidden space.
        int usableHeightNow = r.bottom;
        // Acting only on a change stops a loop, since requestLayout itself triggers another global
        // layout.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // With a 2000 px root, a visible bottom of 1200 hides 800 px, which is more than 500,
            // so the height becomes 1200; a bottom of 1900 hides only 100 and restores
            // MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
