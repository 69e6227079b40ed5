/*
 * Shows a drawable through an image matrix built in two layers. baseMatrix fits the drawable into
 * the padded view by the caller's scale type, and zoomMatrix holds the user's zoom and pan on top.
 * Any change to the drawable, the frame or the scale type rebuilds the base and resets the zoom.
 * Every gesture edits zoomMatrix and then calls applyMatrix, which pulls the photo back to cover
 * the view or centres it, and draws base followed by zoom.
 */
package com.dortemex.android.lib.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for looking at a photo: pinch or double-tap to zoom (1x to {@link #MAX_SCALE}x), drag to
 * move the zoomed photo, a single tap reaches the {@link OnViewTapListener}. The photo is fitted as the
 * scale type says (FIT_CENTER unless CENTER_CROP or CENTER_INSIDE is set).
 */
public class PhotoView extends AppCompatImageView {

    static final float MAX_SCALE = 4f;
    /**
     * The scale a double tap jumps to from the unzoomed photo.
     */
    static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * A single tap on the view, at (x, y) in the view.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Fits the drawable inside the padding. Only resetZoom rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the user's zoom and pan, applied after baseMatrix. The identity matrix means not
     * zoomed.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Scratch matrix that receives base then zoom before it is passed to setImageMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    /** the caller's scale type; null is FIT_CENTER (no initializer: the super constructor may set it) */
    private ScaleType fitType;
    private OnViewTapListener viewTapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls super directly because the override below ignores MATRIX. The view always draws
        // through its own matrix.
        super.setScaleType(ScaleType.MATRIX);
        resetZoom();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets the detector go on to report scrolls,
                // taps and double taps for the gesture.
                return true;
            }

            // This fires only after the double-tap timeout, so a double tap never also reports a
            // single tap.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A scale above 1.01 counts as zoomed, and a double tap then returns to 1x. From
                // 1x the factor is 2.5 / 1 = 2.5, taken around the tap point.
                float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances run from the previous event to this one, so they are negated to
                // move the photo with the finger. applyMatrix then takes back any drag past the
                // edges.
                zoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX and null are ignored, so the view keeps drawing through its own matrix and
        // fitType keeps its earlier value.
        if (scaleType == null || scaleType == ScaleType.MATRIX) {
            return;
        }
        fitType = scaleType;
        resetZoom();
    }

    @Override
    public ScaleType getScaleType() {
        // Reports the fit the caller asked for, not the MATRIX type actually used for drawing.
        return fitType == null ? ScaleType.FIT_CENTER : fitType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Only a real change of frame refits, so a layout that keeps the same frame leaves the
        // zoom alone.
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            resetZoom();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; the non-short-circuit or makes sure the second one is
        // always called.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (getScale() > 1.01f && getParent() != null) {
            // a zoomed photo keeps the drag for itself
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    /** the zoom over the fitted photo, 1 when not zoomed */
    public float getScale() {
        // Only uniform scales and translations are ever posted to zoomMatrix, so its x scale is
        // the zoom.
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the new zoom to between 1 and MAX_SCALE and posts only the ratio. For example, at
        // 3x a pinch factor of 2 clamps to 4, so 4 / 3 is posted around the focus.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    private void resetZoom() {
        if (zoomMatrix == null) {
            // still inside the super constructor
            return;
        }
        zoomMatrix.reset();
        Drawable drawable = getDrawable();
        // This is the size inside the padding. Before layout it is 0 or less, and the base stays
        // identity.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            float scale;
            // For a 1000x500 drawable in a 500x500 area, CENTER_CROP takes max(0.5, 1) = 1.
            // FIT_CENTER takes min = 0.5. CENTER_INSIDE also gets 0.5, but it never goes above 1.
            if (fitType == ScaleType.CENTER_CROP) {
                scale = Math.max(width / dw, height / dh);
            } else if (fitType == ScaleType.CENTER_INSIDE) {
                scale = Math.min(1f, Math.min(width / dw, height / dh));
            } else {
                scale = Math.min(width / dw, height / dh);
            }
            baseMatrix.postScale(scale, scale);
            // Centres the scaled drawable: at 0.5 the drawable above is 500x250 and moves down
            // (500 - 250) / 2 = 125. ImageView adds the padding offset itself when drawing.
            baseMatrix.postTranslate((width - dw * scale) / 2f, (height - dh * scale) / 2f);
        }
        applyMatrix();
    }

    /** keeps the zoomed photo over the view (or centred where it is smaller) and draws it */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Maps the drawable's bounds through base then zoom to find where the photo would land
            // now.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            // The correction is posted into zoomMatrix itself, so later gestures start from the
            // clamped position.
            zoomMatrix.postTranslate(correction(rect.left, rect.right, width), correction(rect.top, rect.bottom, height));
        }
        // Rebuilt after the correction so that the drawn matrix includes it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    private static float correction(float start, float end, float size) {
        // When the photo fits on this axis it is centred: size 500 with the photo at 100..350
        // gives (500 - 250) / 2 - 100 = 25. Otherwise a gap is closed: a start of 40 gives -40,
        // and an end of 460 gives +40.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
