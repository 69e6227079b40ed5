/*
 * Touch listener that paints the touched view's background with a press color on ACTION_DOWN and
 * resets it to fully transparent on ACTION_UP or ACTION_CANCEL. The press color defaults to
 * #DFDFDF and can be set through the constructor.
 */
package com.dortemex.android.platform.tool.listener;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * 点击背景变灰色监听
 */
public class DownColorTouchListener implements View.OnTouchListener {

    private String downColorString = "#DFDFDF";

    public DownColorTouchListener() {
    }

    public DownColorTouchListener(String downColorString) {
        // The parsed value is discarded; the call only makes an unparsable color string throw
        // IllegalArgumentException here, when the listener is built, instead of on the first
        // touch.
        Color.parseColor(downColorString);
        this.downColorString = downColorString;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundColor(Color.parseColor(downColorString));
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.setBackgroundColor(Color.parseColor("#00000000"));
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after the color change.
        return false;
    }
}
