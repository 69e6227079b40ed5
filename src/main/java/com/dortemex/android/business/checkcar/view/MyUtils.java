/*
 * Scrolls a RecyclerView vertically relative to target position n, based on the positions
 * currently visible.
 */
package com.dortemex.android.business.checkcar.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyUtils {
    /**
     * 将对应的item滚动到中间
     *
     * @param mRecyclerView
     * @param n
     */
    public static void moveToMiddle(RecyclerView mRecyclerView, int n) {
        //当前列表中第一个item和最后一个item的索引值
        int firstItem = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // The layout manager must be a LinearLayoutManager or the cast throws; visible positions
        // 10..20 give a middle of 15.
        int middleIndex = (firstItem + lastItem) / 2;//计算中心位置
        int middleEndIndex = Math.abs(n - middleIndex);
        // If n is at least as far from the middle as there are attached children, it jumps to n;
        // otherwise it scrolls by the top of the child at index equal to that distance, negated
        // when n is above the middle.
        if (middleEndIndex >= mRecyclerView.getChildCount()) {
            mRecyclerView.scrollToPosition(n);
        } else {
            if(n<middleIndex){
                View childView = mRecyclerView.getChildAt(middleEndIndex);
                int dy = -childView.getTop();
                mRecyclerView.scrollBy(0,dy);
            }else {
                View childView = mRecyclerView.getChildAt(middleEndIndex);
                int dy = childView.getTop();
                mRecyclerView.scrollBy(0,dy);
            }
        }
    }
}
