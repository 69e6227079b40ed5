/*
 * Sets centred, clickable text, then adds the stateful rounded background and white text only
 * where the layout gave none.
 */
package com.dortemex.android.lib.widget.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's filled button: a rounded blue background that darkens when pressed and greys out when
 * disabled, white centred text. Layouts may give their own background, which then stays.
 */
public class ButtonBgUi extends AppCompatTextView {

    public ButtonBgUi(Context context) {
        this(context, null);
    }

    public ButtonBgUi(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // By now super has applied the XML background, so a non-null value means the layout chose
        // one.
        if (getBackground() == null) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            StateListDrawable states = new StateListDrawable();
            // A StateListDrawable uses the first matching entry. Disabled comes first so a
            // disabled button stays grey when pressed, and the empty set matches everything so it
            // must come last.
            states.addState(new int[]{-android.R.attr.state_enabled}, round(0xFFCCCCCC, radius));
            states.addState(new int[]{android.R.attr.state_pressed}, round(0xFF1F5FCC, radius));
            states.addState(new int[]{}, round(0xFF2F75FF, radius));
            setBackground(states);
        }
        // Checks only a textColor attribute in the android namespace written on the view's own
        // tag, so a colour from a style or theme is still overridden.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(ColorStateList.valueOf(0xFFFFFFFF));
        }
    }

    private static GradientDrawable round(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
