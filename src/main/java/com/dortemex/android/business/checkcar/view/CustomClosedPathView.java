/*
 * Draws a dashed outline from a flat list of coordinates given to setPoints, either as one closed
 * polygon through every point or as separate segments that other code closes. init sets the paint
 * once at construction, and each setPoints call replaces the points and the mode and then
 * invalidates, so onDraw repaints from that state.
 */
package com.dortemex.android.business.checkcar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.util.DensityUtils;

import java.util.List;

public class CustomClosedPathView extends View {

    private Paint paint;
    private Path path;
    private float[] points;
    /**
     * When true, onDraw passes points straight to drawLines, which reads them four at a time as
     * x0,y0,x1,y1 segments instead of joining them.
     */
    private boolean mOnlyDrawSeriesLines;

    /**
     * Stroke width and dash length in pixels; zero or negative values, including the unset zero
     * left by most constructors, become 2dp in init.
     */
    int mStrokeWidth;

    int mStrokeDashGap;

    /**
     * 在Java代码里new的时候会用到
     *
     * @param context
     */
    public CustomClosedPathView(Context context) {
        super(context);
        init(context);
    }

    public CustomClosedPathView(Context context, int mStrokeWidth, int mStrokeDashGap) {
        super(context);
        this.mStrokeWidth = mStrokeWidth;
        this.mStrokeDashGap = mStrokeDashGap;
        init(context);
    }

    /**
     * 在XML中引用的时候会用到
     *
     * @param context
     * @param attrs
     */
    public CustomClosedPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 在有style需求的时候使用
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public CustomClosedPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * 一些初始化代码
     *
     * @param context
     */
    private void init(Context context) {
        paint = new Paint();  //画笔
        paint.setColor(getResources().getColor(R.color.white48));   //设置画笔颜色
        if(mStrokeWidth<=0){
            mStrokeWidth = DensityUtils.dp2px(context,2);
        }
        if(mStrokeDashGap<=0){
            mStrokeDashGap = DensityUtils.dp2px(context,2);
        }

        paint.setStrokeWidth(mStrokeWidth);               //设置画笔大小
        paint.setStyle(Paint.Style.STROKE);
        float phase = 0;
        // Dash and gap both use mStrokeDashGap, so with the 2dp default the outline alternates 2dp
        // drawn and 2dp blank.
        paint.setPathEffect(new DashPathEffect(new float[]{mStrokeDashGap,mStrokeDashGap}, phase));
        path = new Path();
    }


    public void setPoints(List<Float> points) {
        setPoints(points, false);
    }

    /**
     * 只绘制点线，然后交给其他代码实现闭合
     *
     * @param points
     * @param onlyDrawSeriesLines
     */
    public void setPoints(List<Float> points, boolean onlyDrawSeriesLines) {
        // Only a non-empty, even-length list is taken as x,y pairs; null, empty or odd-sized input
        // clears the shape to an empty array.
        if (points != null && points.size() > 0 && points.size() % 2 == 0) {
            float[] res = new float[points.size()];
            for (int i = 0; i < points.size(); i++) {
                res[i] = points.get(i);
            }
            this.points = res;
        } else {
            this.points = new float[0];
        }

        mOnlyDrawSeriesLines = onlyDrawSeriesLines;

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mOnlyDrawSeriesLines) {
            canvas.drawLines(points, paint);
        } else {
            // A polygon needs at least two points (four floats); before any setPoints call points
            // is null and nothing is drawn.
            if (points == null || points.length < 4) {
                return;
            }
            path.reset(); // 清除上一次的操作
            path.moveTo(points[0], points[1]); // 多边形的第一个点
            // For [0,0, 10,0, 10,10] this moves to (0,0) and lines to (10,0) and (10,10), then
            // close() adds the edge back to (0,0), giving a triangle.
            for (int i = 2; i < points.length; i += 2) {
                path.lineTo(points[i], points[i + 1]);
            }
            path.close(); // 使这些点构成封闭的多边形
            canvas.drawPath(path, paint);
        }
    }
}
