/*
 * Adds a value listener that also receives the picker's text field, found among its children.
 */
package com.dortemex.android.lib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/** The wheel of the date and time pickers: the platform NumberPicker, its text field not editable (values are only scrolled). */
public class NumberPicker extends android.widget.NumberPicker {

    /** Told the old and new value, with the wheel's text field. */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor blocks focus from the children, which stops the text field from
        // taking focus and being edited. The one-argument constructor leaves it focusable.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        // Wraps the platform listener and looks up the text field on each change; null clears the
        // listener.
        super.setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal, findEditText()));
    }

    private EditText findEditText() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        // Null when no direct child is an EditText.
        return null;
    }
}
