/*
 * Covers the whole view with the mask colour and leaves one rectangular window uncovered. The
 * window is placed by four margins read from the FilterView XML attributes, defaulting to 90dp
 * left and right and 50dp top and bottom. Its size is the screen size minus those margins, and
 * minus the status bar height when isNeedStateBar is set. The mask is painted as four rectangles
 * around the window.
 */
package com.dortemex.android.business.web.sprayshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.log.LogUtil;

/**
 * 过滤图层
 */

public class FilterView extends View {
    private final Paint paint;
    private final int maskColor;
    private int frameLeftMargin;   //扫码框左边距
    private int frameRightMargin;  //扫码框右边距
    private int frameTopMargin;    //扫码框上边距
    private int frameBottomMargin; //扫码框下边距
    private boolean isNeedStateBar;//是否需要去掉状态栏

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置遮罩层颜色
        maskColor = getResources().getColor(R.color.business_web_viewfinder_mask);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilterView);
        frameLeftMargin = typedArray.getDimensionPixelOffset(R.styleable.FilterView_frameLeftMargin, DensityUtils.dip2px(90));
        frameRightMargin = typedArray.getDimensionPixelOffset(R.styleable.FilterView_frameRightMargin, DensityUtils.dip2px(90));
        frameTopMargin = typedArray.getDimensionPixelOffset(R.styleable.FilterView_frameTopMargin, DensityUtils.dip2px(50));
        frameBottomMargin = typedArray.getDimensionPixelOffset(R.styleable.FilterView_frameBottomMargin, DensityUtils.dip2px(50));
        isNeedStateBar = typedArray.getBoolean(R.styleable.FilterView_isNeedStateBar, false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The window is sized from the screen, not from this view's measured size. For example, a
        // 1080x1920 screen with 270px side margins, 150px top and bottom margins and a 60px status
        // bar (flag on) gives 540 by 1560, so the frame is (270,150)-(810,1710).
        int frameWidth = ScreenUtils.getScreenWidth(getContext())
                - frameLeftMargin
                - frameRightMargin;
        int frameHeight = ScreenUtils.getScreenHeight(getContext())
                - frameTopMargin
                - frameBottomMargin;
        if (isNeedStateBar) {
            frameHeight -= ScreenUtils.getStatusHeight(getContext());
        }
        LogUtil.e("FilterView: framingwidth=" + frameWidth + ",framingHeight=" + frameHeight);
        Rect frame = new Rect(frameLeftMargin, frameTopMargin, frameLeftMargin + frameWidth, frameTopMargin + frameHeight);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setColor(maskColor);
        // Four strips are drawn: the full-width top, the left, the right and the full-width
        // bottom. The +1 offsets leave the column at frame.right and the row at frame.bottom
        // unmasked, so the open window spans frame.left..frame.right+1 and
        // frame.top..frame.bottom+1.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }
}
