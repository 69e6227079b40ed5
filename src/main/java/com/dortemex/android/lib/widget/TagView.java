/*
 * Builds its background and text colour from three states held in fields: disabled, pressed and
 * default. Every setter changes fields and then calls refresh. refresh makes a new
 * StateListDrawable of rounded GradientDrawables and a matching ColorStateList, so values set in
 * any order end up together. Until a setter runs, the background is not replaced and the text
 * keeps its inflated colour. Corner radius starts at 2dp and stroke width at 0, and a width of 0
 * draws no stroke.
 */
package com.dortemex.android.lib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small label on a rounded background: fill, stroke and text colours for the normal, pressed
 * and disabled states, corner radius and stroke width in px. Every setter redraws the background.
 */
public class TagView extends AppCompatTextView {

    /**
     * Fill and stroke colours start fully transparent.
     */
    private int normalColor = 0x00000000;
    private int pressedColor = 0x00000000;
    private int disabledColor = 0x00000000;
    private int strokeNormal = 0x00000000;
    private int strokePressed = 0x00000000;
    private int strokeDisabled = 0x00000000;
    /**
     * Text colours start as the colour the view had after inflation, so a tag given only fill
     * colours keeps its text colour.
     */
    private int textNormal;
    private int textPressed;
    private int textDisabled;
    private int cornerRadius;
    private int strokeWidth;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textNormal = getCurrentTextColor();
        textPressed = textNormal;
        textDisabled = textNormal;
        cornerRadius = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    public void setBackgroundNormalColor(int color) {
        normalColor = color;
        // Also sets the disabled fill, so a disabled tag looks normal unless
        // setStateBackgroundColor gives it another colour.
        disabledColor = color;
        refresh();
    }

    public void setBackgroundColorPressed(int color) {
        pressedColor = color;
        refresh();
    }

    public void setStateBackgroundColor(int normal, int pressed, int disabled) {
        normalColor = normal;
        pressedColor = pressed;
        disabledColor = disabled;
        refresh();
    }

    public void setStrokeColor(int normal, int pressed, int disabled) {
        strokeNormal = normal;
        strokePressed = pressed;
        strokeDisabled = disabled;
        refresh();
    }

    public void setTagStrokeColor(int color) {
        setStrokeColor(color, color, color);
    }

    public void setTagTextColor(int color) {
        textNormal = color;
        textPressed = color;
        textDisabled = color;
        refresh();
    }

    // part checkcar-online: text colours by state, like the fill and stroke
    public void setTextColor(int normal, int pressed, int disabled) {
        textNormal = normal;
        textPressed = pressed;
        textDisabled = disabled;
        refresh();
    }

    public void setPressedTextColor(int color) {
        textPressed = color;
        refresh();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        refresh();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        refresh();
    }

    private void refresh() {
        StateListDrawable states = new StateListDrawable();
        // A state list uses the first entry that matches. Disabled therefore comes before pressed,
        // and the empty set comes last as the default, so a pressed disabled tag shows the
        // disabled shape.
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(disabledColor, strokeDisabled));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor, strokePressed));
        states.addState(new int[]{}, shape(normalColor, strokeNormal));
        setBackground(states);
        // Uses the same state order as the background, so the text follows the same state as the
        // fill.
        setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}}, new int[]{textDisabled, textPressed, textNormal}));
    }

    private GradientDrawable shape(int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setCornerRadius(cornerRadius);
        // A stroke width of 0 or less draws no stroke, and the stroke colours are then ignored.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, stroke);
        }
        return drawable;
    }
}
