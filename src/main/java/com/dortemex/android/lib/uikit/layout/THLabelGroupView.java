/*
 * Shows a list of labels as one THLabelGroupSpan attached to a single zero-width space, so the
 * span draws the whole group inside this text view. Every setter stores its value and calls
 * applySpan, which rebuilds the spannable from all current fields and sets it as the text. Touches
 * are forwarded to the span through that same spannable. THLabelGroupLayout calls
 * getMinWidthToShowOneLabel to decide whether a shrunk view still shows anything.
 */
package com.dortemex.android.lib.uikit.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textspan.THLabelGroupSpan;
import com.dortemex.android.lib.uikit.textspan.model.LabelItem;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import java.util.ArrayList;
import java.util.List;

public class THLabelGroupView extends THTextView {

    private List<LabelItem> mLabels = new ArrayList<>();
    /**
     * Null in these nullable style fields means unset: applySpan passes 0 for an unset color and
     * 14 for an unset text size.
     */
    private Integer mSeparatorColor;
    private float mSeparatorWidth = 1f;
    private float mSeparatorHeight = 10f;
    private float mSeparatorMargin = 4f;
    private SpannableStringBuilder mSpannable;

    private Integer mTextColor;
    private Integer mTextSize;
    private Typeface mTypeface;
    private Integer mBorderColor;
    private float mBorderWidth;
    private Integer mBackgroundColor;
    private float mRadius;

    /**
     * Per-label inner padding handed to the span builder, separate from the view's own padding
     * adjusted in the constructor.
     */
    private int mPaddingLeft = 4;
    private int mPaddingTop = 2;
    private int mPaddingRight = 4;
    private int mPaddingBottom = 2;

    public THLabelGroupView(Context context) {
        this(context, null);
    }

    public THLabelGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THLabelGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHighlightColor(THColor.getInstance().getTransparent());
        // Half a dp is added on top of the view's existing top and bottom padding rather than
        // replacing it.
        int extraPadding = THUiKitDensityUtil.dp2px(0.5f);
        setPadding(
            getPaddingLeft(),
            getPaddingTop() + extraPadding,
            getPaddingRight(),
            getPaddingBottom() + extraPadding
        );
        // The lambda reads mSpannable at each event, so it always forwards to the latest rebuilt
        // text. The boolean returned by dispatchTouchEvent decides whether the event is consumed.
        setOnTouchListener((v, event) -> THLabelGroupSpan.dispatchTouchEvent(event, v, mSpannable));
    }

    /**
     * Copies the list so later changes to the caller's list do not reach the span; null becomes an
     * empty list.
     */
    public void setLabels(List<LabelItem> labels) {
        if (labels == null) {
            this.mLabels = new ArrayList<>();
        } else {
            this.mLabels = new ArrayList<>(labels);
        }
        applySpan();
    }

    public void setSeparatorColor(int color) {
        this.mSeparatorColor = color;
        applySpan();
    }

    public void setSeparatorWidth(float width) {
        this.mSeparatorWidth = width;
        applySpan();
    }

    public void setSeparatorHeight(float height) {
        this.mSeparatorHeight = height;
        applySpan();
    }

    public void setSeparatorMargin(float margin) {
        this.mSeparatorMargin = margin;
        applySpan();
    }

    public void setLabelTextColor(int color) {
        this.mTextColor = color;
        applySpan();
    }

    public void setLabelTextSize(int textSize) {
        this.mTextSize = textSize;
        applySpan();
    }

    public void setLabelTypeface(Typeface typeface) {
        this.mTypeface = typeface;
        applySpan();
    }

    public void setBorderColor(int color) {
        this.mBorderColor = color;
        applySpan();
    }

    public void setBorderWidth(float borderWidth) {
        this.mBorderWidth = borderWidth;
        applySpan();
    }

    public void setLabelBackgroundColor(int color) {
        this.mBackgroundColor = color;
        applySpan();
    }

    public void setLabelRadius(float radius) {
        this.mRadius = radius;
        applySpan();
    }

    public void setLabelPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.mPaddingLeft = paddingLeft;
        this.mPaddingTop = paddingTop;
        this.mPaddingRight = paddingRight;
        this.mPaddingBottom = paddingBottom;
        applySpan();
    }

    private void applySpan() {
        // An empty list still sets a one-character spannable, but with no span attached, so
        // getMinWidthToShowOneLabel returns 0 for it.
        if (mLabels.isEmpty()) {
            mSpannable = new SpannableStringBuilder("\u200B");
            setText(mSpannable);
            return;
        }

        mSpannable = new SpannableStringBuilder("\u200B");

        THLabelGroupSpan.Builder builder = new THLabelGroupSpan.Builder()
            .setLabels(mLabels)
            .setSeparatorColor(mSeparatorColor != null ? mSeparatorColor : 0)
            .setSeparatorWidth(mSeparatorWidth)
            .setSeparatorHeight(mSeparatorHeight)
            .setSeparatorMargin(mSeparatorMargin)
            .setTextColor(mTextColor != null ? mTextColor : 0)
            .setTextSize(mTextSize != null ? mTextSize : 14)
            .setTypeface(mTypeface)
            .setTextView(this)
            .setBorderColor(mBorderColor != null ? mBorderColor : 0)
            .setBorderWidth(mBorderWidth)
            .setBackgroundColor(mBackgroundColor != null ? mBackgroundColor : 0)
            .setRadius(mRadius)
            .setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);

        THLabelGroupSpan span = builder.build();
        // The span covers exactly the one character at index 0, so getSpans over the whole text
        // finds it.
        mSpannable.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(mSpannable);
    }

    /**
     * Returns 0 before any setter has run, while mSpannable is still null, and when no span is
     * present. Otherwise it asks the first span using this view's current paint, so text size and
     * typeface changes affect the result.
     */
    public int getMinWidthToShowOneLabel() {
        if (mSpannable == null) {
            return 0;
        }
        THLabelGroupSpan[] spans = mSpannable.getSpans(0, mSpannable.length(), THLabelGroupSpan.class);
        if (spans == null || spans.length == 0) {
            return 0;
        }
        TextPaint paint = getPaint();
        return spans[0].getMinWidthToShowOneLabel(paint);
    }
}
