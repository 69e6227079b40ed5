/*
 * Draws a dimmed mask over an image view, leaving a centred clear rectangle of maskWidth by
 * maskHeight dp. When the isShowScanLine attribute is set, it also moves a scaled scan-line bitmap
 * down that rectangle. onDraw drives the animation itself: each pass moves count down 2 pixels and
 * calls invalidate, so frames keep coming while the view is drawn.
 */
package com.dortemex.android.platform.takephoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.takephoto.R;

public class ScannerFocusWindow extends ImageView {

    private final int angleLength = 10;//首先直角的边长
    private final Paint paint, paint2, mBottomTextPaint;
    private int maskWidth = 265;//最外部矩形框的宽度
    private int maskHeight = 438;//最外部矩形框的高度
    private final int TopY = 0;//扫描区域有顶部开始的Y坐标
    /**
     * Scan line offset in pixels from the top of the clear rectangle; it goes back to 0 once it
     * passes the rectangle height minus 40.
     */
    private int count = 0;//扫描线移动使用
    private final Paint mAreaPaint;
    private final boolean isShowScanLine;//是否展示扫描线的动画，通过布局文件进行设置

    private final double xRate = 1.26;
    private final double yRate = 3.26;

    public ScannerFocusWindow(Context context) {
        this(context, null);
    }

    public ScannerFocusWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerFocusWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read once when the view is built; with the attribute absent there is no scan line.
        isShowScanLine = context.obtainStyledAttributes(attrs,
                R.styleable.ScannerFocusWindow).getBoolean(R.styleable.ScannerFocusWindow_isShowScanLine, false);
        mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2 = new Paint();
        paint = new Paint();
        mBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float curX = canvas.getWidth();
        float curY = canvas.getHeight();
        int X = DensityUtils.dip2px(maskWidth);
        int XX = DensityUtils.dip2px(maskHeight);

        LogUtil.e("X = " + X + " Y = " + XX + " XX = " + DensityUtils.dip2px(angleLength));
        mAreaPaint.setColor(Color.BLACK);
        mAreaPaint.setStyle(Paint.Style.FILL);
        mAreaPaint.setAlpha(110);//设置透明的背景颜色

        paint2.setColor(getResources().getColor(R.color.platform_take_photo_th_color_white));
        paint2.setStrokeWidth(2);
        mBottomTextPaint.setColor(getResources().getColor(R.color.platform_take_photo_th_color_white));
        //居中绘制文字
        mBottomTextPaint.setTextAlign(Paint.Align.CENTER);
        //设置文字的大小
        mBottomTextPaint.setTextSize(DensityUtils.dip2px(14));

        // Example with X = 800 and XX = 1300 on a 1080 by 1920 canvas: y_1 = y_2 = 310, y_3 =
        // 1610, y_4 = 140 and y_5 = 940, so the rectangles below leave (140, 310) to (940, 1610)
        // undimmed.
        float y_1 = (curY - XX) / 2;
        float y_2 = y_1 - TopY;
        float y_3 = y_2 + XX;
        float y_4 = (curX - X) / 2;
        float y_5 = y_4 + X;

        // The side rectangles start at y_2 so they don't overlap the top one, and the bottom one
        // spans only from y_4 to y_5.
        canvas.drawRect(0, 0, curX, y_2, mAreaPaint);//TOP矩形
        canvas.drawRect(0, y_2, y_4, curY, mAreaPaint);//左侧矩形
        canvas.drawRect(y_5, y_2, curX, curY, mAreaPaint);//右侧矩形
        canvas.drawRect(y_4, y_3, y_5, curY, mAreaPaint);//底部矩形

        if (isShowScanLine) {
            //扫描线到达底部后回到顶部
            if ((XX - 40) < count) {
                count = 0;
            }
            Bitmap scanLight1 = ((BitmapDrawable) (getResources().getDrawable(0))).getBitmap();
            // Scaled to X - 40 wide, with height 0 keeping its height, and drawn 20 px in from the
            // rectangle's left edge, so it has 20 px margins on both sides.
            canvas.drawBitmap(getNewBitmap(scanLight1, X - 40, 0), y_4 + 20, y_2 + count, paint2);
            count += 2;
            invalidate();
            //通知View重绘--内部调用onDraw函数
        }
    }

    /**
     * A side given as 0 keeps its original size; for a 200 by 10 bitmap, newWidth 760 and
     * newHeight 0 give factors 3.8 and 1, so the result is 760 by 10.
     */
    public Bitmap getNewBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();  // 获得图片的宽高
        int height = bitmap.getHeight();
        float scaleWidth = 1, scaleHeight = 1;
        if (newWidth != 0) {
            scaleWidth = ((float) newWidth) / width;     // 计算缩放比例
        }
        if (newHeight != 0) {
            scaleHeight = ((float) newHeight) / height;
        }
        Matrix matrix = new Matrix();      // 取得想要缩放的matrix参数
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbm;
    }


}
