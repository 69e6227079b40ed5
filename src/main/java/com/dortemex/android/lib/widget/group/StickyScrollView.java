/*
 * Tracks whether a finger is down by watching every touch event as it enters the view, before the
 * scrolling logic handles it. The flag changes only in dispatchTouchEvent, and other code reads it
 * only through isHasNotDoneActionDown.
 */
package com.dortemex.android.lib.widget.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that tells whether a finger is on it: isHasNotDoneActionDown() is false from
 * a touch down until the finger lifts, true otherwise (programmatic scrolls and flings).
 */
public class StickyScrollView extends NestedScrollView {

    private boolean hasNotDoneActionDown = true;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isHasNotDoneActionDown() {
        return hasNotDoneActionDown;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Set in dispatchTouchEvent, not onTouchEvent, so the flag changes even when a child takes
        // the gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            hasNotDoneActionDown = false;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            hasNotDoneActionDown = true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
