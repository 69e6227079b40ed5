/*
 * Text narrower than the content width is drawn one character at a time, with the spare width
 * spread evenly between characters so it spans edge to edge; wider text uses normal TextView
 * drawing.
 */
package com.dortemex.android.business.checkcar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        this(context, null);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIncludeFontPadding(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        String textStr = getText().toString();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        Paint paint = getPaint();
        float textWidth = paint.measureText(textStr);

        if (textWidth < width) {
            int stepNumber = textStr.length() - 1;
            // Spare width is split over the gaps between characters: width 100 and text width 40
            // for "abcd" give 3 gaps of 20.
            float stepWidth = (width - textWidth) / (float) stepNumber;
            float currentX = getPaddingLeft();
            // ascent() is negative, so subtracting it sets the baseline low enough for glyph tops
            // to meet the top padding.
            float baseY = getPaddingTop() - paint.ascent();

            for (int i = 0; i < textStr.length(); ++i) {
                canvas.drawText(String.valueOf(textStr.charAt(i)), currentX, baseY, paint);
                currentX += (paint.measureText(String.valueOf(textStr.charAt(i))) + stepWidth);
            }
        } else {
            super.onDraw(canvas);
        }
    }


}
