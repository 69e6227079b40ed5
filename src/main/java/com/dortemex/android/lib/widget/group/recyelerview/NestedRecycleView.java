/*
 * Hands all scrolling to an outer scrolling parent and measures to its items' full height.
 */
package com.dortemex.android.lib.widget.group.recyelerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView inside another scrolling view: it shows all its items and leaves scrolling to the parent. */
public class NestedRecycleView extends RecyclerView {

    public NestedRecycleView(Context context) {
        this(context, null);
    }

    public NestedRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
        // bits hold the mode. AT_MOST with that size lets the layout manager size the view to all
        // items.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
