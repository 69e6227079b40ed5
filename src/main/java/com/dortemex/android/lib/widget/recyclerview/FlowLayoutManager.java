/*
 * Places every item on each layout pass, with no scrolling and no recycling of off-screen views.
 * Auto-measure then sizes the RecyclerView to the lines it laid out.
 */
package com.dortemex.android.lib.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out like text: left to right, wrapping to a new line when the next item does not fit
 * the width. The list's height wraps its lines (it does not scroll itself), so it suits tag groups
 * inside other lists.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All current views go to scrap first, so each pass lays items out again from position 0.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int right = getWidth() - getPaddingRight();
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            // Widths and heights include decoration insets and margins, so lines are packed by the
            // full space each item takes.
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // Wraps only when the line already holds an item, so an item wider than the row still
            // gets a line of its own. On a 300 px row, items of 120 px put the third at 240, and
            // 360 > 300 sends it to the next line.
            if (left + width > right && left > getPaddingLeft()) {
                left = getPaddingLeft();
                // The next line starts below the tallest item of the previous one.
                top += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
            left += width;
            lineHeight = Math.max(lineHeight, height);
        }
    }
}
