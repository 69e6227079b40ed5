/*
 * TextView base used across the kit. setCustomFontStyle asks THUiKit for the typeface of a style,
 * and setCustomLineHeight pads line spacing to reach a fixed line height.
 */
package com.dortemex.android.lib.uikit.textview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * UiKit文本：在 TextView 上加字体样式和固定行高。
 */
public class THTextView extends AppCompatTextView {

    public THTextView(Context context) {
        this(context, null);
    }

    public THTextView(Context context, AttributeSet attrs) {
        // Passes the platform textViewStyle attribute so theme styling for ordinary text views
        // still applies.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public THTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置字体样式，样式无对应字体时保持当前字体。
     */
    public void setCustomFontStyle(THFontStyle fontStyle) {
        // THUiKit returns null for a style it has no typeface for, in which case the current
        // typeface is kept.
        Typeface typeface = THUiKit.getInstance().getTypeface(fontStyle);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    /**
     * 设置行高（dp）：行距补足为 lineHeight 与字体行高之差，小于字体行高时不压缩。
     */
    public void setCustomLineHeight(int lineHeight) {
        Paint.FontMetricsInt fontMetrics = getPaint().getFontMetricsInt();
        int fontHeight = fontMetrics.descent - fontMetrics.ascent;
        // Converts the requested height to px and subtracts the current font's height. For
        // example, 20 dp at density 3 gives 60 px; with a font height of 42 px the extra spacing
        // is 18. The font metrics come from the current paint, so call this after setting text
        // size.
        int extra = THUiKitDensityUtil.dp2px(lineHeight) - fontHeight;
        setLineSpacing(Math.max(extra, 0), 1f);
    }
}
