/*
 * Draws a row of text labels, separated by short vertical lines, in place of a span of text, with
 * an optional rounded background and border, and reports which label was tapped. getSize reserves
 * horizontal room, trimming trailing labels when the owning view is too narrow. draw trims again
 * from the span's real start x, then paints and records each label's text rectangle and the span
 * bounds in fields. dispatchTouchEvent and onTouchEvent read those fields, so clicks only resolve
 * after at least one draw. The Builder copies its raw dp values into a span and then runs the
 * one-time dp-to-pixel conversion.
 */
package com.dortemex.android.lib.uikit.textspan;

import static com.dortemex.android.lib.uikit.util.THUiKitCheckUtil.checkNotNull;
import static com.dortemex.android.lib.uikit.util.THUiKitCheckUtil.checkNull;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortemex.android.lib.uikit.textspan.model.LabelItem;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签组 Span，使用 Builder 模式构建，支持单个标签点击事件
 * <p>使用示例：
 * <pre>
 * THLabelGroupSpan span = new THLabelGroupSpan.Builder()
 *     .setLabels(labels)
 *     .setTextColor(Color.RED)
 *     .setTextSize(14)
 *     .build();
 * </pre>
 */
public class THLabelGroupSpan extends ReplacementSpan {

    private static final String TAG = "THLabelGroupSpan";

    // 必须属性（需通过 Builder 设置）
    private List<LabelItem> mLabels;
    private Integer mTextColor;
    private Integer mTextSize;

    // 可选属性（有默认值或可选）
    private Integer mSeparatorColor;
    /**
     * These three stay in dp for the span's whole life; only the Px copies derived from them in
     * initData are used for measuring and drawing.
     */
    private float mSeparatorWidth = 1f; // 单位：dp
    private float mSeparatorHeight = 10f; // 单位：dp
    private float mSeparatorMargin = 4f; // 单位：dp
    private Typeface mTypeface;
    private View mTextView; // 用于计算可用宽度

    // 背景和边框属性
    private Integer mBorderColor;
    /**
     * initData overwrites this and the radius and padding fields with their pixel values, so after
     * construction they hold pixels, not dp.
     */
    private float mBorderWidth; // 单位：dp
    private Integer mBackgroundColor;
    private float mRadius; // 单位：dp
    private int mPaddingLeft = 4; // 单位：dp
    private int mPaddingTop = 2; // 单位：dp
    private int mPaddingRight = 4; // 单位：dp
    private int mPaddingBottom = 2; // 单位：dp

    // 计算后的属性（转换为像素）
    private float mSeparatorWidthPx;
    private float mSeparatorHeightPx;
    private float mSeparatorMarginPx;

    // 运行时计算的数据
    private List<LabelItem> mDisplayLabels; // 实际显示的标签（可能是部分）
    /**
     * Entry i is the text rectangle of mDisplayLabels entry i; draw clears and refills the list so
     * the two stay index-aligned.
     */
    private List<RectF> mLabelRects; // 每个标签的文本区域矩形（用于点击检测）
    /**
     * Written by getSize and again by draw; isPointInSpan uses it as the span's right edge
     * relative to mSpanStartX.
     */
    private float mCalculatedWidth; // 计算后的总宽度
    /**
     * These bounds are in the coordinates draw received, which are the text layout's coordinates,
     * and are compared against touch points mapped into that space.
     */
    private float mSpanStartX; // Span起始X坐标
    private float mSpanStartY; // Span起始Y坐标（top）
    private float mSpanEndY; // Span结束Y坐标（bottom）

    /**
     * The incoming list is copied, so later additions or removals on the caller's list do not
     * change the span, though the LabelItem objects themselves are shared.
     */
    public THLabelGroupSpan(List<LabelItem> labels) {
        this.mLabels = labels != null ? new ArrayList<>(labels) : new ArrayList<>();
        this.mLabelRects = new ArrayList<>();
        initData();
    }

    public THLabelGroupSpan(List<LabelItem> labels, int textColor, int textSize) {
        this.mLabels = labels != null ? new ArrayList<>(labels) : new ArrayList<>();
        this.mTextColor = textColor;
        this.mTextSize = textSize;
        this.mLabelRects = new ArrayList<>();
        initData();
    }

    /**
     * Converts the dimension fields in place, so it must run once per set of dp values; running it
     * again without resetting them would scale pixels a second time. build resets them to dp
     * before calling it.
     */
    private void initData() {
        if (mLabels == null) {
            mLabels = new ArrayList<>();
        }
        // 转换dp为像素
        mRadius = THUiKitDensityUtil.dp2px(mRadius);
        mBorderWidth = THUiKitDensityUtil.dp2px(mBorderWidth);
        mPaddingLeft = THUiKitDensityUtil.dp2px(mPaddingLeft);
        mPaddingTop = THUiKitDensityUtil.dp2px(mPaddingTop);
        mPaddingRight = THUiKitDensityUtil.dp2px(mPaddingRight);
        mPaddingBottom = THUiKitDensityUtil.dp2px(mPaddingBottom);
        mSeparatorWidthPx = THUiKitDensityUtil.dp2px(mSeparatorWidth);
        mSeparatorHeightPx = THUiKitDensityUtil.dp2px(mSeparatorHeight);
        mSeparatorMarginPx = THUiKitDensityUtil.dp2px(mSeparatorMargin);
    }

    /**
     * 计算分隔符的总宽度（包括左右margin）
     */
    private float getSeparatorTotalWidthPx() {
        // With a 4 dp margin and a 1 dp line at a density of 2, this is 8 * 2 + 2 = 18 px of space
        // between two labels.
        return mSeparatorMarginPx * 2 + mSeparatorWidthPx;
    }

    /**
     * With a text size set, the paint gets that size converted from sp to pixels; otherwise the
     * superclass behaviour applies.
     */
    @Override
    public void updateDrawState(TextPaint tp) {
        if (checkNotNull(mTextSize)) {
            tp.setTextSize(THUiKitDensityUtil.sp2px(mTextSize));
        } else {
            super.updateDrawState(tp);
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        if (checkNotNull(mTextSize)) {
            p.setTextSize(THUiKitDensityUtil.sp2px(mTextSize));
        } else {
            super.updateMeasureState(p);
        }
    }

    /**
     * Leaves fm untouched, so the line height comes from the surrounding text rather than from
     * this span; only the returned advance width is decided here.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (checkNull(mLabels) || mLabels.isEmpty()) {
            return 0;
        }

        // 设置字体
        paint.setTypeface(mTypeface != null ? mTypeface : Typeface.DEFAULT);
        // The size is set again here because getSize may be handed a paint that updateMeasureState
        // has not adjusted.
        paint.setTextSize(checkNotNull(mTextSize) ? THUiKitDensityUtil.sp2px(mTextSize) : paint.getTextSize());

        // 计算所有标签的总宽度（包括分隔符）
        float totalWidth = calculateTotalWidth(paint);
        // 添加左右padding和border宽度
        float totalWidthWithPadding = mPaddingLeft + totalWidth + mPaddingRight + mBorderWidth;

        // 获取TextView宽度用于判断
        if (mTextView != null) {
            // A width of 0 usually means the view has not been laid out yet; in that case the
            // trimming below is skipped and the full width is reserved.
            int textViewWidth = mTextView.getWidth();
            Log.d(TAG, "getSize textViewWidth=" + textViewWidth + " totalWidth=" + totalWidthWithPadding + " labelsCount=" + mLabels.size());
            // getSize has no x position, so this checks against the whole text area of the view;
            // draw trims again once the real start x is known.
            if (textViewWidth > 0) {
                // 计算可用宽度（考虑TextView的padding以及自身的padding、border）
                float availableWidth = textViewWidth - mTextView.getPaddingLeft() - mTextView.getPaddingRight() - mPaddingLeft - mPaddingRight - mBorderWidth;

                // 如果可用宽度大于0，根据宽度判断是否需要显示部分标签
                if (availableWidth > 0) {
                    // 计算完整标签的总宽度（使用 totalWidth，不包含 padding）
                    float fullLabelsWidth = totalWidth;
                    // 如果总宽度超过可用宽度，计算可以显示的标签
                    if (fullLabelsWidth > availableWidth) {
                        // Only the labels that fit from the first one onward are kept, so the
                        // reserved width shrinks to exactly those labels plus padding and border.
                        mDisplayLabels = calculateDisplayLabels(paint, availableWidth);
                        // 重新计算包含部分标签后的总宽度
                        float partialLabelsWidth = calculateTotalWidthForLabels(paint, mDisplayLabels);
                        mCalculatedWidth = mPaddingLeft + partialLabelsWidth + mPaddingRight + mBorderWidth;
                        Log.d(TAG, "getSize usePartial availableWidth=" + availableWidth + " displayCount=" + mDisplayLabels.size() + " return=" + (int) mCalculatedWidth);
                        // The float width is truncated to int, so a fractional result such as
                        // 117.6 reserves 117 px.
                        return (int) mCalculatedWidth;
                    }
                } else {
                    Log.d(TAG, "getSize availableWidth<=0 skip partial");
                }
            }
        }

        // 总宽度包含所有标签
        mCalculatedWidth = totalWidthWithPadding;
        // mDisplayLabels is not updated on this path; draw always rebuilds it before painting.
        Log.d(TAG, "getSize useAll return=" + (int) mCalculatedWidth);
        return (int) mCalculatedWidth;
    }

    /**
     * x, top and bottom describe the span's slot in the line; all label layout and the click
     * rectangles are derived from them.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (checkNull(mLabels) || mLabels.isEmpty()) {
            return;
        }

        // 重新设置字体（确保绘制时字体正确）
        paint.setTypeface(mTypeface != null ? mTypeface : Typeface.DEFAULT);
        // Typeface and size are reapplied because draw shares the paint with other text in the
        // line.
        paint.setTextSize(checkNotNull(mTextSize) ? THUiKitDensityUtil.sp2px(mTextSize) : paint.getTextSize());

        // 根据起始位置重新确定显示的标签
        float availableWidth = getAvailableWidth(canvas, x);
        // Padding and border are taken off to leave the room for label text and separators; with
        // 200 px available, 8 px on each side and a 2 px border, 182 px remain.
        float contentWidth = availableWidth - mPaddingLeft - mPaddingRight - mBorderWidth;
        // When no content room is left, an empty list makes the early return below skip painting,
        // and mCalculatedWidth keeps its earlier value.
        if (contentWidth <= 0) {
            mDisplayLabels = new ArrayList<>();
            Log.d(TAG, "draw x=" + x + " availableWidth=" + availableWidth + " contentWidth=" + contentWidth + " displayCount=0 reason=contentWidth<=0");
        } else {
            float totalWidth = calculateTotalWidth(paint);
            // If everything fits, every label is shown; otherwise labels are taken from the front
            // until the next one no longer fits.
            if (totalWidth <= contentWidth) {
                mDisplayLabels = new ArrayList<>(mLabels);
            } else {
                mDisplayLabels = calculateDisplayLabels(paint, contentWidth);
            }
            // Recomputed here so isPointInSpan measures against the width actually drawn, which
            // can be smaller than what getSize returned.
            mCalculatedWidth = mPaddingLeft + calculateTotalWidthForLabels(paint, mDisplayLabels) + mPaddingRight + mBorderWidth;
            Log.d(TAG, "draw x=" + x + " availableWidth=" + availableWidth + " contentWidth=" + contentWidth + " totalWidth=" + totalWidth + " displayCount=" + mDisplayLabels.size());
        }

        // Nothing is painted when no label fits, and mLabelRects keeps the rectangles from the
        // previous draw.
        if (mDisplayLabels.isEmpty()) {
            return;
        }

        // 计算行的垂直中心（整数除法）
        float centerY = (top + bottom) / 2;

        // 获取文本基线偏移，计算文字实际高度
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // With ascent -30 and descent 8, the text box is 38 px tall; at a density of 2 the
        // background content height below becomes 38 - 4 = 34 px.
        int textHeight = fm.descent - fm.ascent;

        // 背景框高度 = 文字高度 - 2dp（每行都一样）
        // 背景框顶部到底部的距离（从文字上方到下方）
        int backgroundHeight = textHeight - THUiKitDensityUtil.dp2px(2f);

        // 计算所有标签的总宽度（不包括 padding 和 border，用于计算背景框）
        float labelsWidthForSeparator = calculateTotalWidthForLabels(paint, mDisplayLabels);

        // 计算背景框矩形（包括padding和border）
        // 背景框高度固定，完全居中对齐
        float bgTop = centerY - backgroundHeight / 2f - mPaddingTop + (mBorderWidth / 2f);
        // The rectangle is inset by half the border width so the stroke, which straddles the edge,
        // lies inside the box; with x 0, labels 100 px, 8 px padding each side and a 2 px border,
        // it spans 1 to 115.
        float bgLeft = x + mBorderWidth / 2f;
        // The right edge uses the labels actually displayed, not the full list, so the box shrinks
        // along with trimming.
        float bgRight = x + labelsWidthForSeparator + mPaddingLeft + mPaddingRight - mBorderWidth / 2f;
        float bgBottom = centerY + backgroundHeight / 2f + mPaddingBottom - mBorderWidth / 2f;
        // Continuing the example with centerY 50, 8 px vertical padding and the 34 px height, the
        // box runs from 50 - 17 - 8 + 1 = 26 down to 50 + 17 + 8 - 1 = 74.
        RectF backgroundRect = new RectF(bgLeft, bgTop, bgRight, bgBottom);

        // 绘制背景
        if (checkNotNull(mBackgroundColor)) {
            // Fill is drawn before the border so the stroke stays visible on top of it.
            paint.setColor(mBackgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(backgroundRect, mRadius, mRadius, paint);
        }

        // 绘制边框
        if (checkNotNull(mBorderColor)) {
            paint.setColor(mBorderColor);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width equals the border width that was subtracted in the measurements, so
            // the outline takes up that reserved room.
            paint.setStrokeWidth(mBorderWidth);
            canvas.drawRoundRect(backgroundRect, mRadius, mRadius, paint);
        }

        // 文字起始X坐标和基线Y坐标
        float contentStartX = x + mPaddingLeft;
        // Subtracting the negative ascent moves from the text box top to the baseline: with
        // centerY 50, height 38 and ascent -30 the baseline is 50 - 19 + 30 = 61, so the glyphs
        // span 31 to 69.
        float contentY = centerY - textHeight / 2f - fm.ascent;

        // 保存Span的起始位置和Y坐标（用于点击检测）
        mSpanStartX = x;
        // These are stored only on draws that reach this point, so a span that has never been
        // drawn has zero bounds and every touch falls outside it.
        mSpanStartY = top; // top坐标
        mSpanEndY = bottom; // bottom坐标

        // 绘制所有标签（保存每个标签的文本区域用于点击检测）
        float currentX = contentStartX;
        // Rectangles from the previous draw are cleared so their indices cannot drift from the new
        // mDisplayLabels.
        mLabelRects.clear();
        for (int i = 0; i < mDisplayLabels.size(); i++) {
            LabelItem item = mDisplayLabels.get(i);
            String labelText = item.getText();

            // 设置文字颜色
            if (checkNotNull(mTextColor)) {
                paint.setColor(mTextColor);
            }
            paint.setStyle(Paint.Style.FILL);

            // 绘制文字
            canvas.drawText(labelText, currentX, contentY, paint);
            // The width is measured after drawing with the same paint and settings, so the hit
            // rectangle matches the painted glyphs.
            float textWidth = paint.measureText(labelText);

            // 保存标签文本区域（用于点击检测）
            // 文本区域在 currentX 到 currentX + textWidth 之间
            // 高度从 Span 顶部到底部（整个 Span 的高度范围）
            float labelStartX = currentX;
            float labelEndX = currentX + textWidth;
            // Each rectangle covers only the label's text horizontally but the full line height
            // vertically, so taps on the separators and margins do not match any label.
            RectF labelRect = new RectF(labelStartX, top, labelEndX, bottom);
            mLabelRects.add(labelRect);

            // 更新位置（当前标签宽度）
            currentX += textWidth;

            // 如果不是最后一个标签，绘制标签外部的分隔线并添加间距
            if (i < mDisplayLabels.size() - 1) {
                // 先添加分隔线左侧的 margin
                currentX += mSeparatorMarginPx;

                // 绘制标签框外部的分隔线
                float separatorX = currentX + mSeparatorWidthPx / 2f;
                // 分隔线的上下位置（从中心向上下延伸），高度为 mSeparatorHeightPx
                float separatorTopY = centerY - mSeparatorHeightPx / 2f;
                float separatorBottomY = centerY + mSeparatorHeightPx / 2f;

                // Without a separator color the line uses whatever color the paint last had, which
                // is the label text color when one was set.
                if (checkNotNull(mSeparatorColor)) {
                    paint.setColor(mSeparatorColor);
                }
                // Stroke style is needed because drawLine with a fill style and zero width would
                // not produce the intended line thickness.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(mSeparatorWidthPx);
                canvas.drawLine(separatorX, separatorTopY, separatorX, separatorBottomY, paint);

                // 添加分隔线右侧的 margin
                currentX += mSeparatorWidthPx + mSeparatorMarginPx;

                // 重置画笔样式
                paint.setStyle(Paint.Style.FILL);
                // The paint is reset so that later labels and other text drawn with this shared
                // paint are not stroked.
                paint.setStrokeWidth(0);
            }
        }
    }

    /**
     * 计算所有标签的总宽度（包括分隔符，不包括padding和border）
     */
    private float calculateTotalWidth(Paint paint) {
        // Sums widths over the full label list with the same separator rule as
        // calculateTotalWidthForLabels.
        if (checkNull(mLabels) || mLabels.isEmpty()) {
            return 0;
        }

        paint.setTextSize(checkNotNull(mTextSize) ? THUiKitDensityUtil.sp2px(mTextSize) : paint.getTextSize());
        float totalWidth = 0;

        // Separators are counted only between labels: three labels of 40, 30 and 50 px with an 18
        // px separator total 120 + 2 * 18 = 156 px.
        for (int i = 0; i < mLabels.size(); i++) {
            LabelItem item = mLabels.get(i);
            float labelWidth = paint.measureText(item.getText());
            totalWidth += labelWidth;

            // 如果不是最后一个标签，添加分隔符宽度
            if (i < mLabels.size() - 1) {
                totalWidth += getSeparatorTotalWidthPx();
            }
        }

        return totalWidth;
    }

    /**
     * 计算指定标签列表的总宽度（不包括 padding 和 border，包括分隔符）
     *
     * @param paint  画笔
     * @param labels 标签列表
     * @return 标签总宽度（不包括padding和border）
     */
    private float calculateTotalWidthForLabels(Paint paint, List<LabelItem> labels) {
        // An empty or null list measures as 0 px, which makes draw's background width equal to the
        // padding alone.
        if (checkNull(labels) || labels.isEmpty()) {
            return 0;
        }

        paint.setTextSize(checkNotNull(mTextSize) ? THUiKitDensityUtil.sp2px(mTextSize) : paint.getTextSize());
        float totalWidth = 0;

        for (int i = 0; i < labels.size(); i++) {
            LabelItem item = labels.get(i);
            float labelWidth = paint.measureText(item.getText());
            totalWidth += labelWidth;

            // 如果不是最后一个标签，添加分隔符宽度
            if (i < labels.size() - 1) {
                totalWidth += getSeparatorTotalWidthPx();
            }
        }

        return totalWidth;
    }

    /**
     * 计算可显示的单个标签最小宽度（第一个标签完全显示所需的宽度）
     * <p>如果可用宽度小于此值，将不显示任何文字</p>
     *
     * @param paint 画笔
     * @return 最小宽度（像素）
     */
    public int getMinWidthToShowOneLabel(Paint paint) {
        // A null paint or an empty label list returns 0 rather than throwing.
        if (checkNull(mLabels) || mLabels.isEmpty() || paint == null) {
            return 0;
        }
        paint.setTextSize(checkNotNull(mTextSize) ? THUiKitDensityUtil.sp2px(mTextSize) : paint.getTextSize());
        paint.setTypeface(mTypeface != null ? mTypeface : Typeface.DEFAULT);
        float firstLabelWidth = paint.measureText(mLabels.get(0).getText());
        // Only the first label is considered because trimming always keeps labels from the front;
        // below this width calculateDisplayLabels returns nothing.
        return (int) (mPaddingLeft + mPaddingRight + mBorderWidth + firstLabelWidth);
    }

    /**
     * 计算在可用宽度内可以显示的标签列表
     * <p>如果可用宽度小于单个标签的最小宽度，将不显示任何标签</p>
     *
     * @param paint        画笔
     * @param availableWidth 可用宽度（像素，不包括padding和border）
     * @return 可显示的标签列表
     */
    private List<LabelItem> calculateDisplayLabels(Paint paint, float availableWidth) {
        // A new list is returned on every call, so callers can keep it without it changing later.
        List<LabelItem> displayLabels = new ArrayList<>();
        if (checkNull(mLabels) || mLabels.isEmpty()) {
            return displayLabels;
        }

        // 如果可用宽度太小，不显示任何标签
        if (availableWidth <= 0) {
            return displayLabels;
        }

        // 设置字体
        paint.setTextSize(checkNotNull(mTextSize) ? THUiKitDensityUtil.sp2px(mTextSize) : paint.getTextSize());
        float currentWidth = 0;
        float separatorTotalWidth = getSeparatorTotalWidthPx();

        // Labels 40, 30 and 50 px with an 18 px separator in 100 px: 40 fits, 40 + 18 + 30 = 88
        // fits, 88 + 18 + 50 = 156 does not, so two labels are kept.
        for (int i = 0; i < mLabels.size(); i++) {
            LabelItem item = mLabels.get(i);
            float labelWidth = paint.measureText(item.getText());

            // 计算添加当前标签后的总宽度（标签宽度 + 分隔符宽度，如果有）
            float widthWithLabel = currentWidth + labelWidth;
            // The separator before a label is charged only from the second label on, matching how
            // draw places separators between labels.
            if (i > 0) {
                widthWithLabel += separatorTotalWidth;
            }

            // 如果加上当前标签后宽度不超过可用宽度，添加到显示列表
            if (widthWithLabel <= availableWidth) {
                displayLabels.add(item);
                currentWidth = widthWithLabel;
            } else {
                // 宽度不够，停止添加后续标签
                // 如果可用宽度小于单个标签的最小宽度，displayLabels 将为空
                break;
            }
        }

        return displayLabels;
    }

    /**
     * 获取可用宽度（起始位置到 TextView 右边界）
     *
     * @param canvas Canvas 对象
     * @param x      Span 起始 X 坐标
     * @return 可用宽度（像素）
     */
    private float getAvailableWidth(Canvas canvas, float x) {
        // 优先使用 TextView 的宽度
        if (mTextView != null) {
            // The TextView's width is preferred; a zero width means it has not been laid out yet,
            // so the canvas clip is tried instead.
            int textViewWidth = mTextView.getWidth();
            if (textViewWidth > 0) {
                // 从x位置到TextView右边的距离（考虑TextView的padding）
                float availableWidth = textViewWidth - mTextView.getPaddingLeft() - mTextView.getPaddingRight() - x;
                Log.d(TAG, "getAvailableWidth fromTextView width=" + textViewWidth + " startX=" + x + " result=" + availableWidth);
                // Negative values, when x lies past the text area, are clamped to 0, which leads
                // draw to show no labels.
                return Math.max(0, availableWidth);
            }
        }

        // 如果无法获取TextView宽度，尝试使用Canvas的clipBounds
        try {
            // Any exception thrown while reading the clip is swallowed and falls through to the 0
            // result below.
            Rect clipBounds = canvas.getClipBounds(); // 获取画布的裁剪区域
            if (clipBounds != null && clipBounds.width() > 0) {
                float availableWidth = clipBounds.width() - x;
                Log.d(TAG, "getAvailableWidth fromCanvas clipW=" + clipBounds.width() + " startX=" + x + " result=" + availableWidth);
                return Math.max(0, availableWidth);
            }
        } catch (Exception e) {
            // 忽略异常
        }

        // 如果都获取不到，返回0（不显示标签）
        Log.d(TAG, "getAvailableWidth fallback 0");
        // Returning 0 makes draw's content width negative, so nothing is painted.
        return 0;
    }

    /**
     * 设置 TextView（用于获取宽度计算可用空间）
     */
    public void setTextView(View textView) {
        // The view is read on every getSize and draw call, so setting or replacing it changes how
        // many labels fit on the next layout pass.
        this.mTextView = textView;
    }

    /**
     * 处理触摸事件（需要在 Activity 或 Dialog 的 dispatchTouchEvent 中调用）
     * <p>使用示例：
     * <pre>
     * Activity:
     * &#64;Override
     * public boolean dispatchTouchEvent(MotionEvent ev) {
     *     if (THLabelGroupSpan.dispatchTouchEvent(ev, findViewById(R.id.textView), (Spannable) textView.getText())) {
     *         return true;
     *     }
     *     return super.dispatchTouchEvent(ev);
     * }
     *
     * Dialog:
     * &#64;Override
     * public boolean dispatchTouchEvent(MotionEvent ev) {
     *     if (THLabelGroupSpan.dispatchTouchEvent(ev, dialog.findViewById(R.id.textView), (Spannable) textView.getText())) {
     *         return true;
     *     }
     *     return super.dispatchTouchEvent(ev);
     * }
     * </pre>
     * </p>
     *
     * @param event 触摸事件
     * @param view  视图（TextView）
     * @param text  可选的 Spannable（如果提供则直接使用，否则从 view 获取）
     * @return 如果事件被处理返回 true，否则返回 false
     */
    public static boolean dispatchTouchEvent(MotionEvent event, View view, Spannable text) {
        // Only TextView instances are handled, because their layout padding and scroll are needed
        // to map coordinates.
        if (event == null || view == null || !(view instanceof TextView)) {
            return false;
        }

        // 如果没有传入 text，尝试从 view 获取
        Spanned span;
        int spannableLength;
        // A text passed in takes precedence over the view's own text; the view's text must be
        // Spanned for spans to be found.
        if (text != null) {
            span = text;
            spannableLength = text.length();
        } else {
            CharSequence viewText = ((TextView) view).getText();
            if (viewText == null || !(viewText instanceof Spanned)) {
                return false;
            }
            span = (Spanned) viewText;
            spannableLength = viewText.length();
        }

        // 查找所有 THLabelGroupSpan
        THLabelGroupSpan[] spans = span.getSpans(0, spannableLength, THLabelGroupSpan.class);
        // Every instance of this span class in the whole text is checked, in the order getSpans
        // returns them.
        if (spans == null || spans.length == 0) {
            return false;
        }

        // Screen coordinates serve a window's event and a touch listener's alike; they are moved
        // into the text layout's space, which is where draw works.
        TextView textView = (TextView) view;
        // Mapping example: rawX 300, view at screen x 100, total left padding 20 and scrollX 0
        // gives a layout x of 300 - 100 - 20 + 0 = 180.
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        // A copy is moved rather than the caller's event, so the original coordinates stay intact
        // for the caller.
        MotionEvent layoutEvent = MotionEvent.obtain(event);
        layoutEvent.setLocation(event.getRawX() - location[0] - textView.getTotalPaddingLeft() + textView.getScrollX(),
                event.getRawY() - location[1] - textView.getTotalPaddingTop() + textView.getScrollY());
        // The copy is recycled in finally so it is returned even when a span returns early or a
        // listener throws.
        try {
            // 遍历所有 THLabelGroupSpan，检查点击事件
            for (THLabelGroupSpan labelSpan : spans) {
                // The first span that claims the event ends the search, so later spans neither see
                // this event nor record a down position from it.
                if (labelSpan != null && labelSpan.onTouchEvent(layoutEvent, view)) {
                    return true;
                }
            }
        } finally {
            layoutEvent.recycle();
        }

        return false;
    }

    /**
     * 处理触摸事件（供 dispatchTouchEvent 调用）
     * <p>此方法会在 onDraw 完成后检测点击事件，检查点击位置是否在标签文本区域内</p>
     *
     * @param event 触摸事件
     * @param view  TextView
     * @return 是否处理了事件
     */
    public boolean onTouchEvent(MotionEvent event, View view) {
        // getAction is compared directly, so only single-pointer events whose action carries no
        // pointer index match DOWN or UP here.
        int action = event.getAction();

        // ACTION_DOWN：记录按下位置，用于判断是否是点击
        if (action == MotionEvent.ACTION_DOWN) {
            // The down position is kept per span and compared on UP; it is stored even when the
            // touch falls outside this span.
            mDownX = event.getX();
            mDownY = event.getY();
            // 快速检查：如果点击位置不在 Span 范围内，直接返回 false
            if (isPointInSpan(mDownX, mDownY)) {
                // A down inside the span bounds, separators and padding included, is consumed, so
                // the caller's dispatch stops there for that down.
                return true; // 消费事件，防止穿透
            }
            return false;
        }

        // ACTION_UP：检查是否是点击事件
        if (action == MotionEvent.ACTION_UP) {
            // 检查是否有已绘制的标签文本区域
            if (checkNull(mDisplayLabels) || mDisplayLabels.isEmpty() || checkNull(mLabelRects) || mLabelRects.isEmpty()) {
                // Without a completed draw there are no rectangles to hit, so the up is not
                // handled.
                return false;
            }

            float upX = event.getX();
            float upY = event.getY();

            // 检查是否在移动阈值内（如果用户在滑动，不处理点击）
            float deltaX = Math.abs(upX - mDownX);
            float deltaY = Math.abs(upY - mDownY);
            // A finger that moves more than 10 dp from the down point on either axis is treated as
            // a drag; at a density of 2 that is 20 px.
            float touchSlop = THUiKitDensityUtil.dp2px(10f);
            if (deltaX > touchSlop || deltaY > touchSlop) {
                return false; // 用户在滑动，不处理
            }

            // 再次检查点击位置是否在 Span 范围内
            if (!isPointInSpan(upX, upY)) {
                // Up outside the span bounds is ignored even if the down was inside.
                return false;
            }

            // 检查是否点击了某个标签文本区域
            // 标签文本区域在 draw 时已经计算并保存在 mLabelRects 中
            for (int i = 0; i < mLabelRects.size() && i < mDisplayLabels.size(); i++) {
                // The loop is bounded by both lists, so a length mismatch cannot index past either
                // one.
                RectF labelRect = mLabelRects.get(i);

                // 检查点击位置是否在标签文本区域内
                if (labelRect.contains(upX, upY)) {
                    // Only the first label whose rectangle contains the point is considered; it
                    // receives the label's code and text.
                    LabelItem item = mDisplayLabels.get(i);
                    if (item != null && item.getOnClickListener() != null) {
                        item.getOnClickListener().onClick(item.getCode(), item.getText());
                        return true; // 消费事件，防止穿透
                    }
                    // A tapped label with no listener ends the search with false, so the event is
                    // not consumed.
                    return false;
                }
            }
        }

        // Actions other than DOWN and UP, such as MOVE or CANCEL, are never consumed, and neither
        // is an up that lands between label rectangles.
        return false;
    }

    // 用于记录按下位置，判断是否是点击而不是滑动
    private float mDownX;
    /**
     * mDownX and mDownY start at 0, so an UP that arrives without a preceding DOWN on this span is
     * compared against the origin.
     */
    private float mDownY;

    /**
     * 检查点击位置是否在 Span 的范围内
     *
     * @param x 点击的 X 坐标
     * @param y 点击的 Y 坐标
     * @return 如果在范围内返回 true
     */
    private boolean isPointInSpan(float x, float y) {
        // 检查 Y 坐标是否在 Span 范围内（这是快速失败检查）
        if (y < mSpanStartY || y > mSpanEndY) {
            // The bounds test is inclusive on both ends, so a touch exactly on top, bottom or
            // either side edge counts as inside.
            return false;
        }

        // 检查 X 坐标是否在 Span 范围内
        if (x < mSpanStartX || x > mSpanStartX + mCalculatedWidth) {
            // The right edge is mSpanStartX plus mCalculatedWidth, so the padding and border
            // around the labels count as part of the span.
            return false;
        }

        return true;
    }

    /**
     * 构建器类
     */
    public static class Builder {
        // 必须属性
        private List<LabelItem> mLabels;
        private Integer mTextColor;
        private Integer mTextSize;

        // 可选属性
        private Integer mSeparatorColor;
        /**
         * These defaults match the span's own defaults, and all builder dimensions are dp until
         * build triggers the conversion.
         */
        private float mSeparatorWidth = 1f; // 单位：dp
        private float mSeparatorHeight = 10f; // 单位：dp
        private float mSeparatorMargin = 4f; // 单位：dp
        private Typeface mTypeface;
        private View mTextView;

        // 背景和边框属性
        private Integer mBorderColor;
        /**
         * Left at 0 dp when unset, so no border room is reserved unless a width is given.
         */
        private float mBorderWidth; // 单位：dp
        private Integer mBackgroundColor;
        private float mRadius; // 单位：dp
        private int mPaddingLeft = 4; // 单位：dp
        private int mPaddingTop = 2; // 单位：dp
        private int mPaddingRight = 4; // 单位：dp
        private int mPaddingBottom = 2; // 单位：dp

        /**
         * 设置标签列表（必须）
         *
         * @param labels 标签列表
         * @return Builder实例
         */
        public Builder setLabels(List<LabelItem> labels) {
            // The list is stored as given; the span constructor makes its own copy when build is
            // called.
            this.mLabels = labels;
            return this;
        }

        /**
         * 设置分隔符颜色
         *
         * @param color 颜色值
         * @return Builder实例
         */
        public Builder setSeparatorColor(int color) {
            this.mSeparatorColor = color;
            return this;
        }

        /**
         * 设置分隔符宽度（单位：dp）
         *
         * @param width 宽度（dp）
         * @return Builder实例
         */
        public Builder setSeparatorWidth(float width) {
            this.mSeparatorWidth = width;
            return this;
        }

        /**
         * 设置分隔符高度（单位：dp）
         *
         * @param height 高度（dp）
         * @return Builder实例
         */
        public Builder setSeparatorHeight(float height) {
            this.mSeparatorHeight = height;
            return this;
        }

        /**
         * 设置分隔符margin（单位：dp）
         *
         * @param margin margin（dp）
         * @return Builder实例
         */
        public Builder setSeparatorMargin(float margin) {
            this.mSeparatorMargin = margin;
            return this;
        }

        /**
         * 设置文字颜色（必须）
         *
         * @param color 颜色值
         * @return Builder实例
         */
        public Builder setTextColor(int color) {
            this.mTextColor = color;
            return this;
        }

        /**
         * 设置文字大小（必须）
         *
         * @param textSize 文字大小（单位：sp）
         * @return Builder实例
         */
        public Builder setTextSize(int textSize) {
            // The value is in sp and is converted to pixels each time the paint is prepared.
            this.mTextSize = textSize;
            return this;
        }

        /**
         * 设置字体
         *
         * @param typeface 字体
         * @return Builder实例
         */
        public Builder setTypeface(Typeface typeface) {
            this.mTypeface = typeface;
            return this;
        }

        /**
         * 设置TextView（用于计算可用宽度）
         *
         * @param textView TextView
         * @return Builder实例
         */
        public Builder setTextView(View textView) {
            // Without a view the span measures the full label row in getSize and relies on the
            // canvas clip in draw.
            this.mTextView = textView;
            return this;
        }

        /**
         * 设置边框颜色
         *
         * @param color 颜色值
         * @return Builder实例
         */
        public Builder setBorderColor(int color) {
            this.mBorderColor = color;
            return this;
        }

        /**
         * 设置边框宽度（单位：dp）
         *
         * @param width 宽度（dp）
         * @return Builder实例
         */
        public Builder setBorderWidth(float width) {
            this.mBorderWidth = width;
            return this;
        }

        /**
         * 设置背景颜色
         *
         * @param color 颜色值
         * @return Builder实例
         */
        public Builder setBackgroundColor(int color) {
            this.mBackgroundColor = color;
            return this;
        }

        /**
         * 设置圆角半径（单位：dp）
         *
         * @param radius 半径（dp）
         * @return Builder实例
         */
        public Builder setRadius(float radius) {
            this.mRadius = radius;
            return this;
        }

        /**
         * 设置内边距（单位：dp，统一设置）
         *
         * @param padding 内边距（dp）
         * @return Builder实例
         */
        public Builder setPadding(int padding) {
            // One value is applied to all four sides, overwriting any per-side values set earlier.
            this.mPaddingLeft = padding;
            this.mPaddingTop = padding;
            this.mPaddingRight = padding;
            this.mPaddingBottom = padding;
            return this;
        }

        /**
         * 设置内边距（单位：dp，分别设置）
         *
         * @param left   左内边距（dp）
         * @param top    上内边距（dp）
         * @param right  右内边距（dp）
         * @param bottom 下内边距（dp）
         * @return Builder实例
         */
        public Builder setPadding(int left, int top, int right, int bottom) {
            this.mPaddingLeft = left;
            this.mPaddingTop = top;
            this.mPaddingRight = right;
            this.mPaddingBottom = bottom;
            return this;
        }

        /**
         * 设置左内边距（单位：dp）
         *
         * @param left 左内边距（dp）
         * @return Builder实例
         */
        public Builder setPaddingLeft(int left) {
            this.mPaddingLeft = left;
            return this;
        }

        /**
         * 设置上内边距（单位：dp）
         *
         * @param top 上内边距（dp）
         * @return Builder实例
         */
        public Builder setPaddingTop(int top) {
            this.mPaddingTop = top;
            return this;
        }

        /**
         * 设置右内边距（单位：dp）
         *
         * @param right 右内边距（dp）
         * @return Builder实例
         */
        public Builder setPaddingRight(int right) {
            this.mPaddingRight = right;
            return this;
        }

        /**
         * 设置下内边距（单位：dp）
         *
         * @param bottom 下内边距（dp）
         * @return Builder实例
         */
        public Builder setPaddingBottom(int bottom) {
            this.mPaddingBottom = bottom;
            return this;
        }

        /**
         * 构建 THLabelGroupSpan 实例
         *
         * @return THLabelGroupSpan实例
         */
        public THLabelGroupSpan build() {
            // An unset text color becomes 0 and an unset text size becomes 14 sp, so a span from
            // the builder always has both.
            THLabelGroupSpan span = new THLabelGroupSpan(mLabels, mTextColor != null ? mTextColor : 0, mTextSize != null ? mTextSize : 14);

            // 设置可选属性
            span.mSeparatorColor = mSeparatorColor;
            // Assigning these after the constructor replaces the pixel values its initData
            // produced with the builder's raw dp values.
            span.mSeparatorWidth = mSeparatorWidth;
            span.mSeparatorHeight = mSeparatorHeight;
            span.mSeparatorMargin = mSeparatorMargin;
            span.mTypeface = mTypeface;
            span.mTextView = mTextView;

            // 设置背景和边框属性
            span.mBorderColor = mBorderColor;
            span.mBorderWidth = mBorderWidth;
            span.mBackgroundColor = mBackgroundColor;
            span.mRadius = mRadius;
            // Paddings are stored as whole dp and become whole pixels after conversion.
            span.mPaddingLeft = mPaddingLeft;
            span.mPaddingTop = mPaddingTop;
            span.mPaddingRight = mPaddingRight;
            span.mPaddingBottom = mPaddingBottom;

            // 最终初始化一次，确保所有字段都已设置
            span.initData();

            // The returned span already holds pixel dimensions; calling initData on it again would
            // convert them a second time.
            return span;
        }
    }

}
