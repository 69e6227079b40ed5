/*
 * onMeasure rewrites the height spec before ScrollView measures. Content shorter than the cap
 * still wraps, and longer content scrolls.
 */
package cn.DorteMex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView capped at android:maxHeight; without it (or with 0) the height is not capped.
 */
public class MaxHeightScrollView extends ScrollView {

    private int mMaxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        // 0 when the attribute is absent, which leaves onMeasure unchanged.
        mMaxHeight = array.getDimensionPixelSize(0, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // An UNSPECIFIED size carries no limit, so the cap alone applies; otherwise the
            // smaller value wins. EXACTLY 800 with a cap of 500 becomes AT_MOST 500, and AT_MOST
            // 300 stays 300.
            int max = mode == MeasureSpec.UNSPECIFIED ? mMaxHeight : Math.min(size, mMaxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
