/*
 * Keeps a clear icon in the end compound-drawable slot only while the field has focus and holds
 * text. The text watcher and focus changes both call updateClearIcon, which puts mClearDrawable in
 * that slot or null. A tap released over the slot empties the text, which in turn hides the icon
 * through the watcher.
 */
package com.dortemex.android.lib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An input with a clear button at its end: shown while it has focus and text, a tap on it empties
 * the field. setmClearDrawable changes the button's image.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;
    private boolean mHasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform's normal edit text look for views built from
        // code or layouts.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of the relative drawables is the end slot, so an end drawable from the layout
        // becomes the clear icon instead of the system one.
        Drawable end = getCompoundDrawablesRelative()[2];
        setmClearDrawable(end != null ? end : ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setmClearDrawable(Drawable drawable) {
        mClearDrawable = drawable;
        // A drawable without bounds isn't drawn by setCompoundDrawablesRelative, so it gets an
        // 18dp square, e.g. 54 px at density 3.
        if (mClearDrawable != null && mClearDrawable.getBounds().isEmpty()) {
            int size = Math.round(18 * getResources().getDisplayMetrics().density);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        // The constructor gets here before any focus, so the icon starts hidden.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        mHasFocus = focused;
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The slot holds a drawable only while the icon shows, so taps clear nothing otherwise.
        Drawable end = getCompoundDrawablesRelative()[2];
        // Measured from the right edge: with width 600, right padding 30 and a 54 px icon, an up
        // event at x above 516 clears.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - end.getBounds().width()) {
            // Emptying the text fires onTextChanged, which hides the icon again.
            setText("");
            // Consumes the up event so the base class doesn't also handle it as a tap.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // getText can be null in an EditText subclass before setup ends, hence the check alongside
        // length.
        boolean show = mHasFocus && getText() != null && getText().length() > 0;
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }
}
