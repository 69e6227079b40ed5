/*
 * A touch listener that paints a view's background with a press colour on ACTION_DOWN and clears
 * it to transparent on up or cancel. It returns false, so the view's own click handling still
 * runs.
 */
package com.dortemex.android.platform.dialog.listener;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class DownColorTouchListener implements View.OnTouchListener {

    /**
     * The press colour used when no colour is given.
     */
    private String downColorString = "#DFDFDF";

    public DownColorTouchListener(String downColor) {
        // fails early on an invalid color string
        Color.parseColor(downColor);
        this.downColorString = downColor;
    }

    public DownColorTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(Color.parseColor(downColorString));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundColor(Color.parseColor("#00000000"));
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundColor(Color.parseColor("#00000000"));
        }
        return false;
    }
}
