/*
 * Keeps a base size and refits on every size or text change. fit measures the whole text with a
 * copy of the paint and steps the size down one pixel at a time. The fitted size is applied
 * through super so it does not overwrite the base, while an explicit setTextSize resets the base.
 */
package com.dortemex.android.lib.dialog.view.textview;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view (a dialog button) that shrinks its text size until the text fits its
 * width, down to half the size it was given; the given size is used again for the next text.
 */
public class AutoAdaptTextView extends AppCompatTextView {

    /**
     * The base size in pixels, because getTextSize always reports px whatever unit was used to set
     * it.
     */
    private float mBaseSize;

    public AutoAdaptTextView(Context context) {
        this(context, null);
    }

    public AutoAdaptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBaseSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mBaseSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before the first layout the width is 0, so this call returns early and onSizeChanged
        // does the first fit.
        fit(getWidth());
    }

    private void fit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0 || mBaseSize <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        String text = String.valueOf(getText());
        float size = mBaseSize;
        paint.setTextSize(size);
        // Example: base 40px, and text 300px wide at that size in a 240px space. Width scales with
        // size, so it fits at 32 and the loop stops there. A text that would need less than 20
        // stops at 20, half the base.
        while (size > mBaseSize / 2 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Calling super leaves mBaseSize unchanged. Calling the override would make the shrunk
        // size the new base, and the text could then only shrink further.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
