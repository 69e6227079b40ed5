/*
 * Applies one zoom level and one translation to every child. A ScaleGestureDetector feeds pinches
 * into applyScale, and a GestureDetector turns drags into pans and double taps into an animated
 * toggle; setScale offers the same zoom to callers. Every path ends in clampAndApply, which keeps
 * the scaled content covering the frame and writes pivot, scale and translation onto each child.
 * dispatchTouchEvent feeds both detectors every event before the children see it, and
 * onInterceptTouchEvent takes multi-finger gestures away from the children.
 */
package com.dortemex.android.business.checkcar.zoomlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that zooms and pans its content (pinch, double tap, or {@link #setScale}) between
 * {@link #getMinZoom()} and {@link #getMaxZoom()}, and reports every scale change.
 */
public class ZoomLayout extends FrameLayout {

    public interface ZoomLayoutGestureListener {
        default void onScrollBegin() {
        }

        default void onScale(Float scaleFactor) {
        }

        default void onDoubleTap() {
        }
    }

    private float minZoom = 1.0f;
    private float maxZoom = 3.0f;
    /**
     * Always kept within minZoom and maxZoom by applyScale; it starts at 1, which matches
     * untransformed children.
     */
    private float currentZoom = 1.0f;
    /**
     * Translation of the children's top-left corner in pixels; clampAndApply keeps it between
     * width * (1 - zoom) and 0.
     */
    private float transX;
    private float transY;
    private ZoomLayoutGestureListener listener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is relative to the previous event, so multiplying by it
                // accumulates the pinch into an absolute zoom, which applyScale then clamps.
                applyScale(currentZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning is refused at minimum zoom, and returning false leaves the scroll
                // unconsumed.
                if (currentZoom <= minZoom) {
                    return false;
                }
                if (listener != null) {
                    listener.onScrollBegin();
                }
                // dx and dy are measured from the new touch point back to the old one, so
                // subtracting them moves the content with the finger.
                transX -= dx;
                transY -= dy;
                clampAndApply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                // A toggle: any zoom above the minimum animates back to minZoom, otherwise the
                // view zooms to maxZoom around the tapped point.
                setScale(currentZoom > minZoom ? minZoom : maxZoom, (int) e.getX(), (int) e.getY(), true);
                return true;
            }
        });
    }

    public void setZoomLayoutGestureListener(ZoomLayoutGestureListener listener) {
        this.listener = listener;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    /** Zooms to scale (kept within min and max) around the focus point. */
    public void setScale(float scale, int focusX, int focusY, boolean animate) {
        float target = Math.max(minZoom, Math.min(scale, maxZoom));
        if (!animate) {
            applyScale(target, focusX, focusY);
            return;
        }
        // Each animation frame calls applyScale with the same focus, so that point stays fixed on
        // screen for the whole 200 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(currentZoom, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> applyScale((Float) a.getAnimatedValue(), focusX, focusY));
        animator.start();
    }

    private void applyScale(float scale, float focusX, float focusY) {
        float target = Math.max(minZoom, Math.min(scale, maxZoom));
        // This keeps the content point under the focus fixed on screen. Going from zoom 1 to 2
        // with transX 0 and focusX 100 gives transX = 100 - 100 * 2 = -100, and content x 100
        // lands at 100 * 2 - 100 = 100 again.
        float ratio = target / currentZoom;
        transX = focusX - (focusX - transX) * ratio;
        transY = focusY - (focusY - transY) * ratio;
        currentZoom = target;
        clampAndApply();
        if (listener != null) {
            // The listener receives the new absolute zoom, not the per-event factor, even though
            // the parameter is named scaleFactor.
            listener.onScale(currentZoom);
        }
    }

    private void clampAndApply() {
        // With pivots at 0, a scaled child spans transX to transX + width * zoom. Limiting transX
        // to [width - width * zoom, 0] keeps both edges at or beyond the frame; for example, width
        // 500 at zoom 2 allows -500 to 0. Before layout the width is 0, so the translation is
        // forced to 0.
        float minX = getWidth() - getWidth() * currentZoom;
        float minY = getHeight() - getHeight() * currentZoom;
        transX = Math.max(minX, Math.min(transX, 0));
        transY = Math.max(minY, Math.min(transY, 0));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(currentZoom);
            child.setScaleY(currentZoom);
            child.setTranslationX(transX);
            child.setTranslationY(transY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Two or more pointers mean a pinch, so the layout takes the event stream from its
        // children; single touches still reach them.
        return ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detectors run before normal dispatch, so gestures are seen even when a child
        // consumes the event.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || true;
    }
}
