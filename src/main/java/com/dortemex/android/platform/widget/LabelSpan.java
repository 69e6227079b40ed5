/*
 * A text span that draws its characters as a small label: a filled rounded box, outlined when a
 * stroke color is set, with the text inside at 12sp. getSize measures the width and stores it in
 * mSize, and draw sizes the box from that stored value, so getSize must run before draw for the
 * same text.
 */
package com.dortemex.android.platform.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.android.ContextHolder;

/**
 * 绘制跟随文本的小标签
 *
 */
public class LabelSpan extends ReplacementSpan {

    private int mColor;

    private int mStrokeColor;

    private int mTextColor;

    private int mRadius;

    private int mMargin;

    private int mSize;

    /**
     * Radius and margin are given in dp and converted to pixels; this form sets no stroke color,
     * so no border is drawn.
     */
    public LabelSpan(@ColorInt int color, @ColorInt int textColor, int radius, int margin) {
        mColor = color;
        mTextColor = textColor;
        mMargin = DensityUtils.dip2px(margin);
        mRadius = DensityUtils.dip2px(radius);
    }

    public LabelSpan(@ColorInt int color, @ColorInt int strokeColor, @ColorInt int textColor, int radius, int margin) {
        mColor = color;
        mTextColor = textColor;
        mStrokeColor = strokeColor;
        mMargin = DensityUtils.dip2px(margin);
        mRadius = DensityUtils.dip2px(radius);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        // Text width plus a radius and a margin on each side; 40 px of text with radius 8 and
        // margin 4 gives 40 + 16 + 8 = 64.
        mSize = (int) (paint.measureText(charSequence, start, end) + mRadius * 2 + mMargin * 2);
        return mSize;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setColor(mColor);
        paint.setAntiAlias(true);
        // The box spans the stored width minus both margins and runs from ascent to descent around
        // baseline y; ascent is negative, so its top sits above y.
        RectF rectF = new RectF(x + mMargin, paint.ascent() + y, x + mSize - mMargin, paint.descent() + y);
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        // A stroke color of 0 means no border; the style goes back to FILL afterwards so later
        // fills with this paint are not outlined.
        if (mStrokeColor != 0) {//边框
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(mStrokeColor);
            canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        paint.setColor(mTextColor);
        paint.setTextSize(DensityUtils.sp2px(ContextHolder.getContext(), 12));
        // Text starts after the margin plus one and a half radii; with margin 4 and radius 8 it
        // starts 16 px from x.
        canvas.drawText(charSequence, start, end, x + mMargin + mRadius + (mRadius >> 1), y, paint);//向右偏移一倍半半径

    }
}
