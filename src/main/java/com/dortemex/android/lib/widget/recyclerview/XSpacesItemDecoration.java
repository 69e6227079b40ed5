/*
 * Converts the dp space to pixels for each item and sets one side of its offsets. The choice
 * between space and 0 comes from the item's row or its place in the line.
 */
package com.dortemex.android.lib.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between list items, in dp, on the side the Decoration names. spanCount is the number of
 * columns of a grid (1 for a list): rows are position / spanCount, columns position % spanCount;
 * in a one-column list LEFT and RIGHT space the items of a horizontal list.
 */
public class XSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final float spaceDp;
    private final Decoration decoration;
    private final int spanCount;

    public XSpacesItemDecoration(float spaceDp, Decoration decoration) {
        this(spaceDp, decoration, 1);
    }

    public XSpacesItemDecoration(float spaceDp, Decoration decoration, int spanCount) {
        this.spaceDp = spaceDp;
        this.decoration = decoration;
        // Clamped to 1 so the division and remainder never divide by zero.
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        // For example, 8 dp at density 2.75 is 22 px after rounding.
        int space = Math.round(spaceDp * view.getResources().getDisplayMetrics().density);
        int row = position / spanCount;
        // With 7 items in 3 columns, rows run from 0 to 2 and position 6 is in the last row, so
        // BOTTOM leaves it without space.
        int lastRow = (count - 1) / spanCount;
        // In a one-column list the line is the whole list, so first and last mean positions 0 and
        // count - 1. In a grid they mean the first and last columns.
        boolean firstInLine = spanCount == 1 ? position == 0 : position % spanCount == 0;
        boolean lastInLine = spanCount == 1 ? position == count - 1 : position % spanCount == spanCount - 1;
        switch (decoration) {
            case TOP:
                outRect.top = row > 0 ? space : 0;
                break;
            case TOP_NEED_SPACE:
                outRect.top = space;
                break;
            case BOTTOM:
                outRect.bottom = row < lastRow ? space : 0;
                break;
            case BOTTOM_NEED_TOP_SPACE:
                outRect.bottom = space;
                outRect.top = row == 0 ? space : 0;
                break;
            case LEFT:
                outRect.left = firstInLine ? 0 : space;
                break;
            case RIGHT:
                outRect.right = lastInLine ? 0 : space;
                break;
            default:
                break;
        }
    }
}
