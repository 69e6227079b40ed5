/*
 * Lays out children left to right in rows that wrap at the available width, with fixed horizontal
 * and vertical gaps, an optional cap on the number of rows and an optional fixed row height.
 * onMeasure does all the placement work: it measures each child and decides whether it fits,
 * wraps, is shrunk or is dropped. It stores each child's rectangle in four parallel arrays, and
 * onLayout only applies those stored rectangles. A dropped child is not hidden; it keeps a
 * zero-size rectangle at the origin. Setters change the tuning fields and request a new layout
 * only when the value actually changes.
 */
package com.dortemex.android.lib.uikit.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

public class THLabelGroupLayout extends ViewGroup {

    /**
     * Zero or less means no row limit, because onMeasure maps it to Integer.MAX_VALUE.
     */
    private int mMaxLines;
    /**
     * When above zero, every row gets this height and children are vertically centered in it.
     * THLabelGroupImageView children taller than it are dropped. Zero lets each row take the
     * height of its tallest child.
     */
    private int mLineHeightPx;
    private int mItemSpacingHorizontalPx;
    private int mItemSpacingVerticalPx;

    /**
     * Per-child rectangles computed in onMeasure and read in onLayout, indexed by child index, in
     * this view's coordinates with padding included. The four arrays are always reallocated
     * together, so they share one length.
     */
    private int[] mChildLeftRef;
    private int[] mChildTopRef;
    private int[] mChildWidthRef;
    private int[] mChildHeightRef;

    public THLabelGroupLayout(Context context) {
        this(context, null);
    }

    public THLabelGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THLabelGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Code-built views get no row limit, a content-derived row height and 4dp gaps; the XML
     * attribute defaults below repeat the same values so both paths agree.
     */
    private void init(Context context, AttributeSet attrs) {
        mMaxLines = 0;
        mLineHeightPx = 0;
        mItemSpacingHorizontalPx = THUiKitDensityUtil.dp2px(4f);
        mItemSpacingVerticalPx = THUiKitDensityUtil.dp2px(4f);

        if (context == null || attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THLabelGroupLayout);
        if (typedArray == null) {
            return;
        }

        mMaxLines = typedArray.getInt(R.styleable.THLabelGroupLayout_uikitLabelGroupMaxLines, 0);
        mLineHeightPx = typedArray.getDimensionPixelSize(R.styleable.THLabelGroupLayout_uikitLabelGroupLineHeight, 0);
        mItemSpacingHorizontalPx = typedArray.getDimensionPixelSize(
            R.styleable.THLabelGroupLayout_uikitLabelGroupItemSpacingHorizontal,
            THUiKitDensityUtil.dp2px(4f)
        );
        mItemSpacingVerticalPx = typedArray.getDimensionPixelSize(
            R.styleable.THLabelGroupLayout_uikitLabelGroupItemSpacingVertical,
            THUiKitDensityUtil.dp2px(4f)
        );
        typedArray.recycle();
    }

    /**
     * Like the other setters, this requests layout only when the value changes, so repeated calls
     * with the same value do nothing.
     */
    public void setMaxLines(int maxLines) {
        if (mMaxLines != maxLines) {
            mMaxLines = maxLines;
            requestLayout();
        }
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    public void setLineHeightPx(int lineHeightPx) {
        if (mLineHeightPx != lineHeightPx) {
            mLineHeightPx = lineHeightPx;
            requestLayout();
        }
    }

    public void setLineHeightDp(float lineHeightDp) {
        setLineHeightPx(THUiKitDensityUtil.dp2px(lineHeightDp));
    }

    public int getLineHeightPx() {
        return mLineHeightPx;
    }

    public void setItemSpacingHorizontalPx(int itemSpacingHorizontalPx) {
        if (mItemSpacingHorizontalPx != itemSpacingHorizontalPx) {
            mItemSpacingHorizontalPx = itemSpacingHorizontalPx;
            requestLayout();
        }
    }

    public void setItemSpacingHorizontalDp(float itemSpacingHorizontalDp) {
        setItemSpacingHorizontalPx(THUiKitDensityUtil.dp2px(itemSpacingHorizontalDp));
    }

    public void setItemSpacingVerticalPx(int itemSpacingVerticalPx) {
        if (mItemSpacingVerticalPx != itemSpacingVerticalPx) {
            mItemSpacingVerticalPx = itemSpacingVerticalPx;
            requestLayout();
        }
    }

    public void setItemSpacingVerticalDp(float itemSpacingVerticalDp) {
        setItemSpacingVerticalPx(THUiKitDensityUtil.dp2px(itemSpacingVerticalDp));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Content width inside the horizontal padding, clamped at zero so a spec narrower than the
        // padding cannot give a negative width. maxLineWidth is the x coordinate that no child's
        // right edge may pass.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight;
        if (widthSize < 0) {
            widthSize = 0;
        }
        int maxLineWidth = paddingLeft + widthSize;

        // Mapping a non-positive limit to Integer.MAX_VALUE means the "last allowed row" checks
        // below are never true, so rows keep wrapping.
        int effectiveMaxLines = mMaxLines <= 0 ? Integer.MAX_VALUE : mMaxLines;
        int currentX = paddingLeft;
        int currentY = paddingTop;
        int lineHeight = 0;
        int currentLine = 0;
        boolean isFirstInLine = true;

        int lineHeightPx = mLineHeightPx;
        int itemSpacingHor = mItemSpacingHorizontalPx;
        int itemSpacingVer = mItemSpacingVerticalPx;

        // The arrays must cover every child index before the loop, because each index is written
        // below, even for skipped children.
        ensureCapacity(childCount);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // A GONE child gets an empty rectangle so stale values from an earlier pass are not
            // kept; onLayout skips it anyway.
            if (child.getVisibility() == View.GONE) {
                mChildLeftRef[i] = 0;
                mChildTopRef[i] = 0;
                mChildWidthRef[i] = 0;
                mChildHeightRef[i] = 0;
                continue;
            }

            // The first measurement uses the parent's own specs minus padding. A child that must
            // be shrunk is measured again later at an exact width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            boolean isImageView = (child instanceof THLabelGroupImageView);

            // With a fixed row height, that height is a hard cap for image children: a taller one
            // is dropped before it moves the cursor or changes the row height.
            if (isImageView && lineHeightPx > 0 && childHeight > lineHeightPx) {
                mChildLeftRef[i] = 0;
                mChildTopRef[i] = 0;
                mChildWidthRef[i] = 0;
                mChildHeightRef[i] = 0;
                continue;
            }

            // The gap is added before the overflow test, so a child fits only if the gap plus its
            // width fit. On the drop paths the gap is taken back, so the cursor returns to the
            // previous child's right edge.
            if (!isFirstInLine) {
                currentX += itemSpacingHor;
            }
            // Example with paddingLeft 0, widthSize 100 and 4px gaps: children 60 and 30 wide land
            // at x 0 and x 64, leaving currentX at 94. A third child 50 wide tests 98 + 50 = 148 >
            // 100 and overflows.
            boolean overflow = currentX + childWidth > maxLineWidth;
            boolean needRemeasure = false;

            if (overflow && !isFirstInLine) {
                if (currentLine >= effectiveMaxLines - 1) {
                    // Last allowed line: shrink the child into the remaining space or drop it
                    childWidth = maxLineWidth - currentX;
                    if (isImageView) {
                        currentX -= itemSpacingHor;
                        mChildLeftRef[i] = 0;
                        mChildTopRef[i] = 0;
                        mChildWidthRef[i] = 0;
                        mChildHeightRef[i] = 0;
                        continue;
                    }
                    // A THLabelGroupView is kept only when the leftover width still fits its
                    // minimum width for one label. In the example with maxLines 1, the leftover is
                    // 100 - 98 = 2, so the view stays only if that minimum is at most 2.
                    if (child instanceof THLabelGroupView) {
                        int minWidth = ((THLabelGroupView) child).getMinWidthToShowOneLabel();
                        if (childWidth >= minWidth) {
                            needRemeasure = true;
                        } else {
                            currentX -= itemSpacingHor;
                            mChildLeftRef[i] = 0;
                            mChildTopRef[i] = 0;
                            mChildWidthRef[i] = 0;
                            mChildHeightRef[i] = 0;
                            continue;
                        }
                    } else {
                        currentX -= itemSpacingHor;
                        mChildLeftRef[i] = 0;
                        mChildTopRef[i] = 0;
                        mChildWidthRef[i] = 0;
                        mChildHeightRef[i] = 0;
                        continue;
                    }
                } else {
                    // Wrapping moves the cursor to a new row below the tallest item of the current
                    // row. It then re-tests overflow, because a child wider than a full row still
                    // overflows and is handled by the branch below. With no row limit, the
                    // example's third child starts row 1 at x 0.
                    currentX = paddingLeft;
                    currentY += lineHeight + itemSpacingVer;
                    lineHeight = 0;
                    currentLine++;
                    isFirstInLine = true;
                    overflow = currentX + childWidth > maxLineWidth;
                }
            }
            // Unlike the branch above, no gap was added here, so nothing is taken back when the
            // child is dropped.
            if (overflow && isFirstInLine) {
                // A child that starts a line gains nothing from wrapping, so it is shrunk or dropped.
                if (currentLine >= effectiveMaxLines - 1 || currentX == paddingLeft) {
                    // Here currentX is the row start, so the leftover is the whole content width.
                    // If that width is zero, childWidth stays zero and the child is dropped below,
                    // because the label check needs a width above zero.
                    int availableWidth = maxLineWidth - currentX;
                    if (availableWidth <= 0) {
                        availableWidth = widthSize;
                    }
                    childWidth = availableWidth;
                    if (isImageView) {
                        mChildLeftRef[i] = 0;
                        mChildTopRef[i] = 0;
                        mChildWidthRef[i] = 0;
                        mChildHeightRef[i] = 0;
                        continue;
                    }
                    if (child instanceof THLabelGroupView && childWidth > 0) {
                        int minWidth = ((THLabelGroupView) child).getMinWidthToShowOneLabel();
                        if (childWidth >= minWidth) {
                            needRemeasure = true;
                        } else {
                            mChildLeftRef[i] = 0;
                            mChildTopRef[i] = 0;
                            mChildWidthRef[i] = 0;
                            mChildHeightRef[i] = 0;
                            continue;
                        }
                    } else {
                        mChildLeftRef[i] = 0;
                        mChildTopRef[i] = 0;
                        mChildWidthRef[i] = 0;
                        mChildHeightRef[i] = 0;
                        continue;
                    }
                } else {
                    currentX = paddingLeft;
                    currentY += lineHeight + itemSpacingVer;
                    lineHeight = 0;
                    currentLine++;
                }
            }

            // A shrunk label view is measured again at exactly the granted width. Its height is
            // capped at the fixed row height or at its first measured height, and the new height
            // is then used for centering.
            if (needRemeasure) {
                int heightSpec;
                if (lineHeightPx > 0) {
                    heightSpec = MeasureSpec.makeMeasureSpec(lineHeightPx, MeasureSpec.AT_MOST);
                } else {
                    heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST);
                }
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightSpec);
                childHeight = child.getMeasuredHeight();
            }

            // With a fixed row height, every item is centered in that height. Otherwise each item
            // is centered against the tallest height seen so far on its row, and items placed
            // earlier keep their offsets. Example: row height 20 and child height 14 give top =
            // currentY + 3.
            int itemHeight = lineHeightPx > 0 ? lineHeightPx : Math.max(lineHeight, childHeight);
            lineHeight = Math.max(lineHeight, itemHeight);

            int childLeft = currentX;
            int childTop = currentY + (itemHeight - childHeight) / 2;

            mChildLeftRef[i] = childLeft;
            mChildTopRef[i] = childTop;
            mChildWidthRef[i] = childWidth;
            mChildHeightRef[i] = childHeight;

            // The cursor ends at the child's right edge; the gap before the next child is added on
            // that child's turn.
            currentX = childLeft + childWidth;
            isFirstInLine = false;
        }

        // Width always asks for the full spec size, however much the rows use. Height covers every
        // row started plus padding, and resolveSize then fits both values to the parent's specs.
        int finalWidth = maxLineWidth + paddingRight;
        int finalHeight = currentY + lineHeight + paddingBottom;

        setMeasuredDimension(
            resolveSize(finalWidth, widthMeasureSpec),
            resolveSize(finalHeight, heightMeasureSpec)
        );
    }

    /**
     * The arrays only grow, and new arrays lose the old values. That is fine because onMeasure
     * rewrites every index below childCount on each pass.
     */
    private void ensureCapacity(int size) {
        if (mChildLeftRef == null || mChildLeftRef.length < size) {
            mChildLeftRef = new int[size];
            mChildTopRef = new int[size];
            mChildWidthRef = new int[size];
            mChildHeightRef = new int[size];
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Relies on onMeasure having filled the arrays for the same children. A dropped child
        // still gets layout() with a zero-size rectangle at the origin, so it draws nothing.
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int left = mChildLeftRef[i];
            int top = mChildTopRef[i];
            int width = mChildWidthRef[i];
            int height = mChildHeightRef[i];
            child.layout(left, top, left + width, top + height);
        }
    }

    /**
     * Plain LayoutParams without margins: measureChild reads only width and height from them, and
     * all spacing comes from the gap fields.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.LayoutParams(getContext(), attrs);
    }
}
