/*
 * Text span that draws its characters on a rounded background with an optional outline. getSize
 * reserves the text width plus px2dp(16), and draw fills a rectangle of that width and draws the
 * text px2dp(8) in, leaving equal room on each side. The two widths must stay in step or the next
 * characters overlap the background.
 */
package com.dortemex.android.business.checkcar.precheck2.util.jkstring;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class JkRoundBackgroundColorSpan extends ReplacementSpan {
    /**
     * px
     */
    private int radius;
    /**
     * 背景色
     */
    private int bgColor;
    /**
     * 字体色
     */
    private int textColor;
    /**
     * 宽
     */
    private int strokeWidth;
    /**
     * 描边色
     */
    private int strokeColor;

    public JkRoundBackgroundColorSpan(int bgColor, int textColor, int radius, int strokeWidth, int strokeColor) {
        super();
        this.radius = radius;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The Paint is shared with the rest of the line, so its color is saved here and restored
        // at the end of draw.
        int paintColor = paint.getColor();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // The background is trimmed px2dp(3) at the top and px2dp(1) at the bottom of the line
        // box.
        RectF rect = new RectF(x, top + px2dp(3), (int) paint.measureText(charSequence, start, end) + px2dp(16) + x, bottom - px2dp(1));
        canvas.drawRoundRect(rect, px2dp(radius), px2dp(radius), paint);
        // 设置中间的文字的颜色
        paint.setColor(textColor);
        canvas.drawText(charSequence, start, end, x + px2dp(8), y, paint);
        // The outline is drawn only when both stroke color and width are non-zero, so 0 for either
        // turns it off.
        if (strokeColor != 0 && strokeWidth != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            // The stroke width is used as given, without the density division applied to the other
            // sizes.
            paint.setStrokeWidth(strokeWidth);
            RectF rectStroke = new RectF(x, top + px2dp(3), (int) paint.measureText(charSequence, start, end) + px2dp(16) + x, bottom - px2dp(1));
            canvas.drawRoundRect(rectStroke, px2dp(radius), px2dp(radius), paint);
        }
        paint.setColor(paintColor);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the span does not change the line height.
        return (int) paint.measureText(text, start, end) + px2dp(16);
    }
    /**
     * Divides by the screen density: at density 2.0, px2dp(16) returns 8 and px2dp(3) returns 1,
     * since the cast truncates.
     */
    private int px2dp(float px) {
        final float m = Resources.getSystem().getDisplayMetrics().density;
        return (int) (px / m);
    }
}
