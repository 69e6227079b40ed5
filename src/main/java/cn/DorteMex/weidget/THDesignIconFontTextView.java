/*
 * Sets the icon typeface once in the constructor, taken from TypefaceFactory, which caches it.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.DorteMex.weidget.font.TypefaceFactory;

/**
 * Shows icon-font glyphs (the icon_font_* strings) in the kit's icon typeface.
 */
public class THDesignIconFontTextView extends AppCompatTextView {

    public THDesignIconFontTextView(Context context) {
        this(context, null);
    }

    public THDesignIconFontTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the theme's default TextView style, as a plain TextView
        // would get.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public THDesignIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(TypefaceFactory.getTypeface(context, TypefaceFactory.TYPE_ICON_FONT));
        // Turning off font padding drops the extra space above and below the glyphs.
        setIncludeFontPadding(false);
    }
}
