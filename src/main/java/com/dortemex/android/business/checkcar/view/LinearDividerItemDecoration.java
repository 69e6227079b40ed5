/*
 * Each row except, by default, the last gets extra space on its bottom or right edge, and onDraw
 * fills exactly that space with the paint colour. hasDivider is the one rule both passes share, so
 * the reserved gap and the drawn bar always cover the same rows. setDrawable should run before
 * layout: size starts at 0, and until it is set the divider has no thickness.
 */
package com.dortemex.android.business.checkcar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of one colour and a thickness in dp between the rows of a linear list; after the last
 * row too when {@link #setShowLastDivider(boolean)} is on.
 */
public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final int orientation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;
    private boolean showLastDivider;

    public LinearDividerItemDecoration(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    /** @param color divider colour; @param sizeDp thickness in dp */
    public void setDrawable(int color, int sizeDp) {
        paint.setColor(color);
        // Rounds to the nearest pixel: 1 dp at density 2.75 is 2.75 + 0.5 = 3.25, cast to 3.
        size = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Rows with no adapter position get no divider; with 5 items the last index is 4, so only
        // positions 0 to 3 qualify unless showLastDivider is on.
        return position != RecyclerView.NO_POSITION && (showLastDivider || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked, so dividers are drawn just for the rows on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
