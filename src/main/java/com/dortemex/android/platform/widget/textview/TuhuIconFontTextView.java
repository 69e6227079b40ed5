/*
 * Gives every instance one shared icon typeface. Each constructor calls init, which asks
 * getIconTypeface for the font; it is loaded once from the app's assets and cached in a static
 * field for all views.
 */
package com.dortemex.android.platform.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that draws its text with the bundled icon font (assets fonts/iconfont.ttf), like
 * TuhuRegularTextView does with the regular font.
 */
public class TuhuIconFontTextView extends AppCompatTextView {
    private static Typeface iconTypeface;

    public TuhuIconFontTextView(Context context) {
        super(context);
        init(context);
    }

    public TuhuIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TuhuIconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setTypeface(getIconTypeface(context));
    }

    /**
     * Synchronized so views created on different threads load the asset only once. If loading
     * fails, the field stays null, this view gets null, and the next view tries the load again.
     */
    private static synchronized Typeface getIconTypeface(Context context) {
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iconTypeface;
    }
}
