/*
 * Draws a selection wheel itself from a copied string list, a selected index and a drag offset.
 * Drags add to mOffsetY. Each time the offset passes half a row, moveBy shifts the selection by
 * one and the offset moves back by a full row, so drawing with the offset scrolls smoothly. On
 * release the offset snaps to 0 and the listener receives the current text. onDraw paints the rows
 * around the selected one and wraps indices when looping is on.
 */
package com.dortemex.android.lib.uikit.picker.scrollpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择列：竖直拖动切换选项，松手对齐到最近一项并回调 OnSelectListener。
 * 显示 5 行，中间一行为选中项；可循环滚动时首尾相接，否则停在两端。
 */
public class THWheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each row is 44dp, and the view's height is fixed at five rows.
     */
    private final int mItemHeight = THUiKitDensityUtil.dp2px(44);
    private List<String> mDataList = new ArrayList<>();
    /**
     * Stays within 0..size-1 while there is data; it is 0 when the list is empty.
     */
    private int mSelected;
    private boolean mCanScrollLoop;
    private OnSelectListener mOnSelectListener;
    private float mLastY;
    /**
     * The pixel offset of the rows from their centered position. While drag steps succeed it stays
     * within about half a row; it resets to 0 on release and in setSelected.
     */
    private float mOffsetY;

    public THWheelView(Context context) {
        this(context, null);
    }

    public THWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(THUiKitDensityUtil.sp2px(16));
    }

    public void setDataList(List<String> dataList) {
        // The list is copied, so later changes to the caller's list do not affect the wheel.
        mDataList = dataList == null ? new ArrayList<>() : new ArrayList<>(dataList);
        // Keeps the previous selection if it is still in range, otherwise clamps it. Previous 7
        // with a new list of 5 gives 4; an empty list gives max(0,-1)=0.
        mSelected = Math.max(0, Math.min(mSelected, mDataList.size() - 1));
        invalidate();
    }

    public void setSelected(int index) {
        // An out-of-range index is ignored. A valid one also clears the offset, so the chosen row
        // is drawn centered.
        if (index < 0 || index >= mDataList.size()) {
            return;
        }
        mSelected = index;
        mOffsetY = 0;
        invalidate();
    }

    /** 当前选中的文字，无数据时为 null */
    public String getResult() {
        return mDataList.isEmpty() ? null : mDataList.get(mSelected);
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        mCanScrollLoop = canScrollLoop;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void onDestroy() {
        mOnSelectListener = null;
        // After this the wheel draws nothing and ignores touches, because both paths check for an
        // empty list.
        mDataList.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the spec: 5 × 44dp = 220dp.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mItemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mDataList.size();
        if (size == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Shifts the baseline so the text's vertical center sits on each row's y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // With five visible rows, i runs from -3 to 3. The extra row on each side is already drawn
        // while it slides in during a drag.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mSelected + i;
            if (mCanScrollLoop) {
                // The double modulo handles negative indices: with size 5, index -2 becomes
                // ((-2%5)+5)%5 = 3.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            // Each row sits i rows from the center, plus the current drag offset.
            float y = centerY + i * mItemHeight + mOffsetY;
            // The highlight goes with the row slot i == 0 (the selected item), not with whichever
            // row is drawn nearest the center mid-drag.
            mPaint.setColor(i == 0 ? THColor.getInstance().getGray700() : THColor.getInstance().getGray400());
            canvas.drawText(mDataList.get(index), getWidth() / 2f, y + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops parents such as scroll containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset grows when the finger moves down.
                mOffsetY += event.getY() - mLastY;
                mLastY = event.getY();
                // 每拖过一行就移动一项
                while (mOffsetY >= mItemHeight / 2f && moveBy(-1)) {
                    mOffsetY -= mItemHeight;
                }
                while (mOffsetY <= -mItemHeight / 2f && moveBy(1)) {
                    mOffsetY += mItemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps back to the center at once, without animation. The listener fires on every
                // release or cancel, even a tap that changed nothing.
                mOffsetY = 0;
                invalidate();
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(this, getResult());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 移动 step 项，不可循环且已到端点时返回 false */
    private boolean moveBy(int step) {
        int size = mDataList.size();
        int next = mSelected + step;
        if (mCanScrollLoop) {
            // Wraps past either end. size cannot be 0 here, because onTouchEvent returns early on
            // an empty list.
            mSelected = ((next % size) + size) % size;
            return true;
        }
        if (next < 0 || next >= size) {
            // Returning false at an end stops the while loops in onTouchEvent without changing the
            // selection.
            return false;
        }
        mSelected = next;
        return true;
    }

    /**
     * 选中回调，selected 为选中的文字。
     */
    public interface OnSelectListener {
        /**
         * view is the wheel itself, so one listener can tell several wheels apart.
         */
        void onSelect(View view, String selected);
    }
}
