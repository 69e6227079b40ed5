/*
 * Draws thin separators between the rows of a RecyclerView menu. getItemOffsets reserves
 * mDividerHeight pixels below every row, and onDraw paints a rectangle into that gap for each
 * visible child except the last. The last row therefore keeps an empty gap of the same height.
 */
package com.dortemex.android.lib.uikit.popover;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;

public class THPopoverItemDecoration extends RecyclerView.ItemDecoration {
    private int mDividerHeight;
    private Paint mPaint;


    public THPopoverItemDecoration(int dividerHeight) {
        mPaint = new Paint();
        this.mDividerHeight = dividerHeight;
    }

    /**
     * 确定item栏位的偏移量
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every row, including the last, gets the bottom gap; the base call's result is
        // overwritten.
        outRect.set(0, 0, 0, mDividerHeight);
    }


    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The color is read from resources on every draw pass.
        mPaint.setColor(parent.getContext().getResources().getColor(R.color.white24));
        //分割线的份数
        final int childCount = parent.getChildCount();
        //滑动view上最后一个view不需要绘制分割线 所以循环的时候childCount-1
        for (int i = 0; i < childCount - 1; i++) {
            View childAt = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            int left = parent.getPaddingLeft();
            // The bar starts just under the child's bottom margin and spans the parent's width
            // minus its right padding and the child's right margin; for example, a child ending at
            // 120 with no margin and a divider height of 2 gets a bar from 120 to 122.
            int top = childAt.getBottom() + params.bottomMargin;
            int right = parent.getWidth() - parent.getPaddingRight() - params.rightMargin;
            int bottom = top + mDividerHeight;
            c.drawRect(left, top, right, bottom, mPaint);

        }
    }
}
