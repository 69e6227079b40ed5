/*
 * Feeds each touch to an optional gesture detector before normal dispatch.
 */
package com.dortemex.android.lib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/** A ViewFlipper that hands its touches to a gesture detector, so a page can flip it by swiping. */
public class MyViewFlipper extends ViewFlipper {

    private GestureDetector gestureDetector;

    public MyViewFlipper(Context context) {
        super(context);
    }

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            // The detector sees every event, even ones a child will consume, and its result is
            // ignored, so children still get their touches. With no detector the flipper behaves
            // as a plain ViewFlipper.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
