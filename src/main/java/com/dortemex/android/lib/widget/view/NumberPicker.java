package com.dortemex.android.lib.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/** The wheel of the date and time pickers: the platform NumberPicker, its text field not editable (values are only scrolled). */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
