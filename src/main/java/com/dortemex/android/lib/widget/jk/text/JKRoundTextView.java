/*
 * Reads the JKRoundView attributes from layout XML and hands them to a JKRoundViewDelegate, which
 * paints the background.
 */
package com.dortemex.android.lib.widget.jk.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dortemex.android.lib.widget.R;
import com.dortemex.android.lib.widget.jk.JKRoundViewDelegate;

/** A text view on a rounded background (jk_backgroundColor, jk_cornerRadius), changed through getDelegate(). */
public class JKRoundTextView extends AppCompatTextView {

    private final JKRoundViewDelegate delegate;

    public JKRoundTextView(Context context) {
        this(context, null);
    }

    public JKRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JKRoundView);
        // The delegate is built after super, so it replaces any background set in XML; a missing
        // colour or radius is 0. getDimension returns pixels already scaled from dp.
        delegate = new JKRoundViewDelegate(this, ta.getColor(R.styleable.JKRoundView_jk_backgroundColor, 0),
                ta.getDimension(R.styleable.JKRoundView_jk_cornerRadius, 0));
        int stroke = ta.getDimensionPixelSize(R.styleable.JKRoundView_jk_strokeWidth, 0);
        if (stroke > 0) {
            delegate.setStroke(stroke, ta.getColor(R.styleable.JKRoundView_jk_strokeColor, 0));
        }
        // The TypedArray must be recycled after its last read, which here is the stroke values.
        ta.recycle();
    }

    public JKRoundViewDelegate getDelegate() {
        return delegate;
    }
}
