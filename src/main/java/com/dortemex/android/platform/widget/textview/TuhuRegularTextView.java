/*
 * A text view that applies a font from the app's assets in each of its three constructors. init
 * reads the font from a static field of the nested class, which is separate from the medium view's
 * cache. The field is loaded on first use and reused by every later instance.
 */
package com.dortemex.android.platform.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TuhuRegularTextView extends AppCompatTextView {

    public TuhuRegularTextView(Context context) {
        super(context);
        init(context);
    }

    public TuhuRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TuhuRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        Typeface typeface = IconFontTypeFace.getTypeface(context);
        setTypeface(typeface);
    }

    static class IconFontTypeFace {
        private static Typeface ttfTypeface;

        /**
         * Lazy load under the class lock. On any exception the stack trace is printed, the field
         * stays null and null is returned, so each later call retries loading the asset.
         */
        public synchronized static Typeface getTypeface(Context context) {
            if (null == ttfTypeface) {
                try {
                    ttfTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/tuhuregular.otf");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ttfTypeface;
        }
    }
}
