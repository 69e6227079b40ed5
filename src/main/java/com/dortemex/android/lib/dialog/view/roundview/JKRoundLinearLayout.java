/*
 * Reads four styled attributes once, in the constructor, and turns them into a GradientDrawable
 * background; later attribute changes are not tracked. Without attributes it uses the code's
 * default color, square corners and no border.
 */
package com.dortemex.android.lib.dialog.view.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.lib_dialog.R;

/**
 * A LinearLayout drawn on a rounded rectangle (a dialog's card): jk_backgroundColor,
 * jk_cornerRadius, jk_strokeWidth and jk_strokeColor from the layout.
 */
public class JKRoundLinearLayout extends LinearLayout {

    public JKRoundLinearLayout(Context context) {
        this(context, null);
    }

    public JKRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JKRoundView);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ta.getColor(R.styleable.JKRoundView_jk_backgroundColor, 0xFFFFFFFF));
        background.setCornerRadius(ta.getDimension(R.styleable.JKRoundView_jk_cornerRadius, 0));
        int stroke = ta.getDimensionPixelSize(R.styleable.JKRoundView_jk_strokeWidth, 0);
        // A width of zero or less skips the stroke entirely, so a stroke color set on its own
        // draws no border.
        if (stroke > 0) {
            background.setStroke(stroke, ta.getColor(R.styleable.JKRoundView_jk_strokeColor, 0));
        }
        // The TypedArray is recycled only after every value has been read, since it must not be
        // read after recycle.
        ta.recycle();
        setBackground(background);
        // Clipping to the outline makes children follow the rounded corners. The outline comes
        // from the GradientDrawable background's shape.
        setClipToOutline(true);
    }
}
