/*
 * Draws its text range as a label: an optional filled rounded rectangle, then an optional stroked
 * border over it, then the text, all centered vertically on the line. The constructors or the
 * nested Builder supply dp and sp values, and initData turns the dp values into pixels once.
 * getSize and draw both put the same typeface and text size on the paint, so the width reserved
 * for the label is measured the same way draw measures it.
 */
package com.dortemex.android.lib.uikit.textspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

public class THLabelSpan extends ReplacementSpan {

    /**
     * Colors and text size are boxed so that null means not set; each null value skips its paint
     * change or drawing step.
     */
    private Integer mTextColor;
    private Integer mTextSize;
    private Integer mBorderColor;
    private float mBorderWidth;
    private Integer mBackgroundColor;
    private float mRadius;
    /**
     * The padding defaults are dp values, and initData turns them into pixels.
     */
    private int mPaddingLeft = 4;
    private int mPaddingTop = 2;
    private int mPaddingRight = 4;
    private int mPaddingBottom = 2;
    private Typeface mTypeface;

    /**
     * Text color, border and background stay null here, so only the text is drawn, in the paint's
     * current color.
     */
    public THLabelSpan(int textSize) {
        mTextSize = textSize;

        initData();
    }

    public THLabelSpan(@ColorInt int textColor, int textSize) {
        mTextColor = textColor;
        mTextSize = textSize;

        initData();
    }

    /**
     * Constructors that take int colors always set both the border and the background, so both are
     * drawn.
     */
    public THLabelSpan(@ColorInt int textColor, int textSize, @ColorInt int borderColor, float borderWidth, @ColorInt int backgroundColor, float radius) {
        mTextColor = textColor;
        mTextSize = textSize;
        mBorderColor = borderColor;
        mBorderWidth = borderWidth;
        mBackgroundColor = backgroundColor;
        mRadius = radius;

        initData();
    }

    public THLabelSpan(@ColorInt int textColor, int textSize, @ColorInt int borderColor, float borderWidth, @ColorInt int backgroundColor, float radius, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mTextColor = textColor;
        mTextSize = textSize;
        mBorderColor = borderColor;
        mBorderWidth = borderWidth;
        mRadius = radius;
        mBackgroundColor = backgroundColor;
        mPaddingLeft = paddingLeft;
        mPaddingTop = paddingTop;
        mPaddingRight = paddingRight;
        mPaddingBottom = paddingBottom;

        initData();
    }

    public THLabelSpan(@ColorInt int textColor, int textSize, @ColorInt int borderColor, float borderWidth, @ColorInt int backgroundColor, float radius, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, Typeface typeface) {
        mTextColor = textColor;
        mTextSize = textSize;
        mBorderColor = borderColor;
        mBorderWidth = borderWidth;
        mRadius = radius;
        mBackgroundColor = backgroundColor;
        mPaddingLeft = paddingLeft;
        mPaddingTop = paddingTop;
        mPaddingRight = paddingRight;
        mPaddingBottom = paddingBottom;
        mTypeface = typeface;

        initData();
    }

    public THLabelSpan(@ColorInt int textColor, int textSize, @ColorInt int borderColor, float borderWidth, @ColorInt int backgroundColor, float radius, Typeface typeface) {
        mTextColor = textColor;
        mTextSize = textSize;
        mBorderColor = borderColor;
        mBorderWidth = borderWidth;
        mBackgroundColor = backgroundColor;
        mRadius = radius;
        mTypeface = typeface;

        initData();
    }

    private THLabelSpan(Builder builder) {
        mTextColor = builder.mTextColor;
        mTextSize = builder.mTextSize;
        mBorderColor = builder.mBorderColor;
        mBorderWidth = builder.mBorderWidth;
        mBackgroundColor = builder.mBackgroundColor;
        mRadius = builder.mRadius;
        mPaddingLeft = builder.mPaddingLeft;
        mPaddingTop = builder.mPaddingTop;
        mPaddingRight = builder.mPaddingRight;
        mPaddingBottom = builder.mPaddingBottom;
        mTypeface = builder.mTypeface;

        initData();
    }

    /**
     * Must run exactly once per instance, after every field is set. Running it again would scale
     * values that are already in pixels a second time.
     */
    private void initData() {
        mRadius = THUiKitDensityUtil.dp2px(mRadius);
        mBorderWidth = THUiKitDensityUtil.dp2px(mBorderWidth);
        mPaddingLeft = THUiKitDensityUtil.dp2px(mPaddingLeft);
        mPaddingTop = THUiKitDensityUtil.dp2px(mPaddingTop);
        mPaddingRight = THUiKitDensityUtil.dp2px(mPaddingRight);
        mPaddingBottom = THUiKitDensityUtil.dp2px(mPaddingBottom);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Text size is kept in sp and converted on each use; when it is not set, the superclass
        // handling applies instead.
        if (THUiKitCheckUtil.checkNotNull(mTextSize)) {
            ds.setTextSize(THUiKitDensityUtil.sp2px(mTextSize));
        } else {
            super.updateDrawState(ds);
        }
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        if (THUiKitCheckUtil.checkNotNull(mTextSize)) {
            paint.setTextSize(THUiKitDensityUtil.sp2px(mTextSize));
        } else {
            super.updateMeasureState(paint);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Falls back to the default typeface so that measuring here matches draw, which makes the
        // same choice.
        paint.setTypeface(mTypeface != null ? mTypeface : Typeface.DEFAULT);

        if (THUiKitCheckUtil.checkNotNull(mTextSize)) {
            paint.setTextSize(THUiKitDensityUtil.sp2px(mTextSize));
        }

        // Width is the text width plus both paddings plus the full border width, truncated to int.
        // For example, text of 40px, paddings of 8px each and a 2px border give 58. fm is left
        // untouched, so the line height does not change.
        return (int) (paint.measureText(text, start, end) + mPaddingRight + mPaddingLeft + mBorderWidth);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setTypeface(mTypeface != null ? mTypeface : Typeface.DEFAULT);

        if (THUiKitCheckUtil.checkNotNull(mTextSize)) {
            paint.setTextSize(THUiKitDensityUtil.sp2px(mTextSize));
        }

        // 文字和背景左右间距为4dp,上下间距为2dp
        int center = (top + bottom) / 2;

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // 文字实际高度
        int fontHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
        // 背景高度
        int backgroundHeight = fontHeight - THUiKitDensityUtil.dp2px(2.0F);
        float textWidth = paint.measureText(text, start, end);

        // Half the border width. The stroke is centered on the rectangle's edge, so insetting by
        // half keeps the stroke inside the padded box.
        float borderWidth = mBorderWidth / 2;

        // The box spans the background height plus the top and bottom padding. For example, with
        // top 0, bottom 40, ascent -30, descent 8, 2dp = 4px, paddingTop 4px and a 2px border:
        // center is 20, font height 38, background 34, backTop 20-17-4+1 = 0 and backBottom
        // 20+17+4-1 = 40.
        float backTop = center - backgroundHeight / 2f - mPaddingTop + borderWidth;
        float backLeft = x + borderWidth;
        // The right edge follows the measured text plus both paddings, inset by half the border.
        float backRight = x + textWidth + mPaddingLeft + mPaddingRight - borderWidth;
        float backBottom = center + backgroundHeight / 2f + mPaddingBottom - borderWidth;

        RectF rectF = new RectF(backLeft, backTop, backRight, backBottom);

        // The background is filled first, so the border stroke and the text paint over it.
        if (THUiKitCheckUtil.checkNotNull(mBackgroundColor)) {
            paint.setColor(mBackgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        }

        if (THUiKitCheckUtil.checkNotNull(mBorderColor)) {
            paint.setColor(mBorderColor);
            paint.setStyle(Paint.Style.STROKE);
            // A stroke width of zero draws a hairline, so a border color set with no width still
            // shows a thin border.
            paint.setStrokeWidth(mBorderWidth);
            canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        }

        float textX = x + mPaddingLeft;
        // This baseline centers the ascent-to-descent box on center. Ascent is negative, so with
        // the numbers above the baseline is 20 - 19 + 30 = 31.
        float textY = center - fontHeight / 2f - fontMetricsInt.ascent;

        if (THUiKitCheckUtil.checkNotNull(mTextColor)) {
            paint.setColor(mTextColor);
        }
        // Resets the style to FILL because the border step may have left the paint in STROKE
        // style.
        paint.setStyle(Paint.Style.FILL);

        canvas.drawText(text, start, end, textX, textY, paint);
    }

    /**
     * Collects the same values as the long constructors, with the same dp padding defaults. Colors
     * and text size left unset stay null. build passes everything to the private constructor,
     * which converts the dp values to pixels.
     */
    public static class Builder {
        private Integer mTextColor;
        private Integer mTextSize;
        private Integer mBorderColor;
        private float mBorderWidth;
        private Integer mBackgroundColor;
        private float mRadius;
        private int mPaddingLeft = 4;
        private int mPaddingTop = 2;
        private int mPaddingRight = 4;
        private int mPaddingBottom = 2;
        private Typeface mTypeface;

        public Builder setTextColor(@ColorInt int textColor) {
            this.mTextColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.mTextSize = textSize;
            return this;
        }

        public Builder setBorderColor(@ColorInt int borderColor) {
            this.mBorderColor = borderColor;
            return this;
        }

        public Builder setBorderWidth(float borderWidth) {
            this.mBorderWidth = borderWidth;
            return this;
        }

        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.mBackgroundColor = backgroundColor;
            return this;
        }

        public Builder setRadius(float radius) {
            this.mRadius = radius;
            return this;
        }

        /**
         * Sets all four sides to the same dp value.
         */
        public Builder setPadding(int padding) {
            this.mPaddingLeft = padding;
            this.mPaddingTop = padding;
            this.mPaddingRight = padding;
            this.mPaddingBottom = padding;
            return this;
        }

        public Builder setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            this.mPaddingLeft = paddingLeft;
            this.mPaddingTop = paddingTop;
            this.mPaddingRight = paddingRight;
            this.mPaddingBottom = paddingBottom;
            return this;
        }

        public Builder setPaddingLeft(int paddingLeft) {
            this.mPaddingLeft = paddingLeft;
            return this;
        }

        public Builder setPaddingTop(int paddingTop) {
            this.mPaddingTop = paddingTop;
            return this;
        }

        public Builder setPaddingRight(int paddingRight) {
            this.mPaddingRight = paddingRight;
            return this;
        }

        public Builder setPaddingBottom(int paddingBottom) {
            this.mPaddingBottom = paddingBottom;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.mTypeface = typeface;
            return this;
        }

        public THLabelSpan build() {
            return new THLabelSpan(this);
        }
    }

}
