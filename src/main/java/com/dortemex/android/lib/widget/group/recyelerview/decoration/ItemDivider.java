/*
 * Reserves one pixel below each item but the last and paints that pixel as a line beneath the
 * items.
 */
package com.dortemex.android.lib.widget.group.recyelerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A 1 px light grey line under every item of a vertical list but the last. */
public class ItemDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public ItemDivider() {
        paint.setColor(0xFFEEEEEE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last position comes from the adapter's count, not from the visible children, so the
        // bottom item has no line even when scrolled into view. NO_POSITION gets no space.
        outRect.bottom = position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
                // The line spans the width inside the list's padding and fills the reserved pixel
                // just below the child's bottom edge.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, paint);
            }
        }
    }
}
