/*
 * Keeps weight and style in fields and rebuilds the typeface from both whenever either setter
 * runs. The constructors leave the typeface set by XML or theme unchanged until a setter is
 * called.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import cn.DorteMex.utils.DensityUtils;

/**
 * Text of the design kit. fontWeight 0 is normal and anything above is bold; fontStyle 1 is the
 * regular family and 2 the medium one. Line height is given in dp.
 */
public class THDesignTextView extends AppCompatTextView {

    private int fontWeight;
    private int fontStyle = 1;

    public THDesignTextView(Context context) {
        this(context, null);
    }

    public THDesignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public THDesignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
        applyTypeface();
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
        applyTypeface();
    }

    public void setLineHeightDp(int lineHeightDp) {
        // Converted to px first: 20dp at density 3 sets a 60px line height.
        TextViewCompat.setLineHeight(this, DensityUtils.dip2px(getContext(), lineHeightDp));
    }

    private void applyTypeface() {
        // Any fontStyle other than 2 gives the default family; fontWeight is only checked for
        // being above 0.
        Typeface family = fontStyle == 2 ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.DEFAULT;
        setTypeface(family, fontWeight > 0 ? Typeface.BOLD : Typeface.NORMAL);
    }
}
