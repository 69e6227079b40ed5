/*
 * Draws a text watermark as rotated, staggered rows of repeated text across its bounds. The caller
 * sets the public fields directly before attaching it. Rows are spaced along the diagonal of the
 * bounds, and each newline-separated line of the text is drawn under the previous one.
 */
package com.dortemex.android.lib.watermark;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class WatermarkDrawable extends Drawable {
    public String mText;
    public int mTextColor;
    public float mTextSize;
    public float mRotation;
    public int mLines;

    /**
     * Reused on every draw. Its color and size are reset from the public fields each time, so
     * field changes show on the next redraw.
     */
    private Paint mPaint;

    public WatermarkDrawable() {
        mPaint = new Paint();
        mLines = 3;
    }

    @Override
    public void draw(Canvas canvas) {
    // use view width and height as canvas rotate diagonal length
        if (mText != null && mLines > 0) {
            // For example, bounds of 1080 by 1920 give a diagonal of 2202. With three lines the
            // period is 2202 / 4 = 550, so rows fall at 550, 1100, 1650 and 2200.
            int waterHeight = getBounds().right;
            int waterWidth = getBounds().bottom;
            int diagonal = (int) Math.sqrt(waterHeight * waterHeight + waterWidth * waterWidth);
            mPaint.setColor(mTextColor);
            int px = dip2px(mTextSize);
            mPaint.setTextSize(px);
            mPaint.setAntiAlias(true);
            float textWidth = mPaint.measureText(mText);
            canvas.drawColor(Color.TRANSPARENT);
            // Saving here and restoring on both exits keeps the rotation from affecting later
            // drawing on the same canvas.
            canvas.save();
            canvas.rotate(mRotation);
            String[] textArray = mText.split("\n");
            int linePeriod = diagonal / (mLines + 1);
            // a zero step in either direction would never leave the loops below
            if (linePeriod <= 0 || textWidth <= 0) {
                canvas.restore();
                return;
            }
            int i = 0;
            for (int startHeight = linePeriod; startHeight <= diagonal; startHeight += linePeriod, i++) {
                // Odd rows start one text width later and each step skips a width, which staggers
                // the rows. Starting at a negative x fills the area that the rotation swings into
                // view.
                for (float width = -waterHeight + (i % 2) * textWidth; width < waterHeight; width += textWidth * 2) {
                    if (textArray != null) {
                        for (int j = 0; j < textArray.length; j++) {
                            // Each split line is drawn at the same x, one text size in pixels
                            // below the line before it.
                            canvas.drawText(textArray[j], width, startHeight + j * px,mPaint);
                        }
                    }
                }
            }
            canvas.restore();
        }
    }
    /**
     * Convert dp value to px value
     *
     * @param spValue dp value
     * @return px value
     */
    private int dip2px(float spValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (spValue * scale + 0.5f);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reports translucent because only the text is painted and the rest of the bounds stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
