/*
 * Draws a progress ring over the button's image. startProgressAnimation drives progress from its
 * current value to 1 with a linear ValueAnimator and invalidates on every frame. onDraw then
 * sweeps an arc proportional to progress. stopProgressAnimation freezes the ring where it is,
 * resetProgress empties it, and detaching from the window cancels any running animator.
 */
package com.dortemex.android.business.checkcar.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The stop-recording button: its image with a ring that fills up over the longest recording time.
 */
public class VideoRecordButton extends AppCompatImageView {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private ValueAnimator animator;
    /**
     * Fraction of the ring drawn, from 0 to 1. It survives stopProgressAnimation, so a later start
     * resumes from this point.
     */
    private float progress;

    public VideoRecordButton(Context context) {
        this(context, null);
    }

    public VideoRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#FF270A"));
        // A 4 dp stroke converted to pixels through the screen density, so the ring has the same
        // physical thickness on every screen.
        ringPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /** Fills the ring from its current point to full in durationMs. */
    public void startProgressAnimation(long durationMs) {
        stopProgressAnimation();
        animator = ValueAnimator.ofFloat(progress, 1f);
        // Only the unfilled share of durationMs is used, which keeps the fill speed constant: with
        // durationMs 15000 and progress 0.4 the animation runs 9000 ms from 0.4 to 1.
        animator.setDuration(Math.max(0, (long) (durationMs * (1f - progress))));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Stops the ring where it is. */
    public void stopProgressAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void resetProgress() {
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0f) {
            return;
        }
        // Insetting the oval by half the stroke width keeps the whole stroke inside the view
        // bounds instead of clipping its outer half.
        float half = ringPaint.getStrokeWidth() / 2;
        ringRect.set(half, half, getWidth() - half, getHeight() - half);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 0.25 draws
        // a 90-degree quarter.
        canvas.drawArc(ringRect, -90, 360 * progress, false, ringPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopProgressAnimation();
        super.onDetachedFromWindow();
    }
}
