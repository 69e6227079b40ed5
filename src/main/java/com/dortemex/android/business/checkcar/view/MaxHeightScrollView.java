/*
 * A NestedScrollView whose height can be capped by the scrollViewMaxHeight layout attribute, read
 * once at construction and applied on every measure pass.
 */
package com.dortemex.android.business.checkcar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.dortemex.android.business.checkcar.R;

public class MaxHeightScrollView extends NestedScrollView {

    // 最大高度, 默认无限制
    private int mMaxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProperty(context, attrs);
    }

    /**
     * 自定义属性
     * @attr ref R.styleable.MaxHeightScrollView_scrollViewMaxHeight
     */
    private void initProperty(Context context, AttributeSet attrs) {
        // Views built in code have no attributes, so mMaxHeight stays 0 and no cap applies.
        if (context == null || attrs == null) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        if (typedArray != null) {
            // An absent attribute stores the Integer.MAX_VALUE default; match_parent or
            // wrap_content come back negative, which onMeasure treats as no cap.
            mMaxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightScrollView_scrollViewMaxHeight, Integer.MAX_VALUE);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            // The parent's spec is replaced, not combined: with a cap of 300 the view measures at
            // most 300px even if the parent offered exactly 500, and less when content is shorter.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
