/*
 * Draws a faint full ring and, over it, a red arc whose sweep follows the progress; setProgress
 * clamps the value and redraws.
 */
package com.dortemex.android.platform.video.recorder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the record button: filled clockwise from the top by the progress (0-100).
 */
public class CircularProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp stroke: on a screen of density 3 it is 12 pixels wide.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(0x33FFFFFF);
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(stroke);
        bar.setStrokeCap(Paint.Cap.ROUND);
        bar.setColor(Color.parseColor("#FF4C4C"));
    }

    public void setProgress(float progress) {
        // Clamped, so 150 draws a full ring and -5 draws no arc.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the stroke inside the view: with a 12 px
        // stroke the oval runs from 6 to the width minus 6.
        float half = bar.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, track);
        // Starts at -90 degrees, the top; a progress of 25 sweeps 90 degrees, clockwise, to the
        // right side.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, bar);
    }
}
