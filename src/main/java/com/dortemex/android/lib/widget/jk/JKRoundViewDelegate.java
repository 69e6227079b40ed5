/*
 * Holds a view's fill colour, corner radius and stroke, and rebuilds the whole background from
 * them after every change.
 */
package com.dortemex.android.lib.widget.jk;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Draws a view's rounded background; each setter redraws it. */
public class JKRoundViewDelegate {

    private final View view;
    private int backgroundColor;
    private float cornerRadius;
    private int strokeWidth;
    private int strokeColor;

    public JKRoundViewDelegate(View view, int backgroundColor, float cornerRadius) {
        this.view = view;
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        // Applied at once, so creating the delegate replaces whatever background the view had.
        apply();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        apply();
    }

    public void setStroke(int width, int color) {
        strokeWidth = width;
        strokeColor = color;
        apply();
    }

    private void apply() {
        // A fresh GradientDrawable is made each time, so no earlier drawable is changed.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        // A width of 0 or less leaves the stroke off, so setStroke(0, color) removes a stroke.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        view.setBackground(drawable);
    }
}
