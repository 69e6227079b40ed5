/*
 * ScrollView whose height is capped by an optional maxHeight XML attribute; onMeasure swaps the
 * parent's height spec for an AT_MOST spec of that size.
 */
package com.dortemex.android.platform.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class THMaxHeightScrollView extends ScrollView {

    private int mMaxHeight;

    public THMaxHeightScrollView(Context context) {
        super(context);
    }

    public THMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public THMaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // The default is the current field value, 0. A match_parent or wrap_content value gives a
        // negative number, which, like 0, leaves the height uncapped. The one-argument constructor
        // skips this method, so it never caps.
        mMaxHeight = array.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeight, mMaxHeight);
        array.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpec = heightMeasureSpec;
        if (mMaxHeight > 0) {
            // The cap replaces the parent's limit: with maxHeight 300px and 800px of content, the
            // view measures at most 300px and scrolls.
            measureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, measureSpec);

    }
}
