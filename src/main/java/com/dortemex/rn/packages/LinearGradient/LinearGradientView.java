/*
 * Stores the color, location and point arrays from its manager and calls invalidate on every
 * change, so the shader is rebuilt at the next draw. Each draw creates a new LinearGradient at the
 * current size, so resizing needs no separate handling.
 */
package com.dortemex.rn.packages.LinearGradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * Draws a linear gradient over its box: colors at locations (0..1), from start to end given as
 * fractions of the box (default top to bottom).
 */
public class LinearGradientView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColors;
    private float[] mLocations;
    private float[] mStart = {0f, 0f};
    private float[] mEnd = {0f, 1f};

    public LinearGradientView(Context context) {
        super(context);
    }

    public void setColors(int[] colors) {
        mColors = colors;
        invalidate();
    }

    public void setLocations(float[] locations) {
        mLocations = locations;
        invalidate();
    }

    public void setStartPosition(float[] start) {
        mStart = start;
        invalidate();
    }

    public void setEndPosition(float[] end) {
        mEnd = end;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Android's LinearGradient needs at least two colors, so with zero or one color nothing is
        // drawn.
        if (mColors == null || mColors.length < 2) {
            return;
        }
        // Locations whose count differs from the colors are dropped and the colors are spaced
        // evenly; for example, 3 colors with 2 locations draws at 0, 0.5 and 1.
        float[] locations = mLocations != null && mLocations.length == mColors.length ? mLocations : null;
        int w = getWidth();
        int h = getHeight();
        // Points are scaled by the view size: on a 200 by 100 box, the default {0,0} to {0,1} runs
        // from (0,0) to (0,100), a vertical gradient.
        mPaint.setShader(new LinearGradient(mStart[0] * w, mStart[1] * h, mEnd[0] * w, mEnd[1] * h,
                mColors, locations, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, mPaint);
    }
}
