/*
 * Draws the background scaled to fit the view from its top-left corner, then paints every stored
 * stroke with a paint whose shader is the mosaic bitmap. Each stroke therefore reveals the mosaic
 * pixels beneath it. Touch points are divided by the same scale, so strokes live in picture
 * coordinates, and that is what lets getMosaicBitmap replay them at full picture size. The mosaic
 * has to line up pixel for pixel with the background; MosaicUtil.getMosaic gives that by returning
 * a bitmap the size of its input.
 */
package com.dortemex.android.platform.takephoto.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture and lets the finger smear the mosaic layer over it; each stroke is kept as a
 * {@link MosaicPath} with the brush width it was drawn with.
 */
public class DrawMosaicView extends View {

    private Bitmap background;
    private Bitmap mosaic;
    /**
     * Brush width in view pixels. A change affects only strokes started after it.
     */
    private int brushWidth = 20;
    private final List<MosaicPath> paths = new ArrayList<>();
    /**
     * The stroke under the finger, or null between gestures.
     */
    private MosaicPath current;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    public DrawMosaicView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMosaicBackgroundResource(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    public void setMosaicResource(Bitmap bitmap) {
        mosaic = bitmap;
        // Inside the mosaic's bounds each painted point shows the mosaic pixel at the same
        // coordinates; CLAMP only decides what lies outside them.
        strokePaint.setShader(bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidate();
    }

    public void setMosaicBrushWidth(int width) {
        brushWidth = width;
    }

    /** removes every stroke */
    public void clear() {
        paths.clear();
        current = null;
        invalidate();
    }

    /** the picture with the strokes painted on it, at the picture's own size */
    public Bitmap getMosaicBitmap() {
        // Null until a background is set. The output has the background's pixel size whatever the
        // view size.
        if (background == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(background, 0, 0, null);
        drawPaths(canvas);
        return out;
    }

    /**
     * Fit factor, e.g. a 3000x4000 picture in a 1080x1920 view gives min(0.36, 0.48) = 0.36.
     * Before layout the width is 0 and the factor is 1, so touch points aren't divided by zero.
     */
    private float scale() {
        if (background == null || getWidth() == 0) {
            return 1f;
        }
        return Math.min(getWidth() / (float) background.getWidth(), getHeight() / (float) background.getHeight());
    }

    private void drawPaths(Canvas canvas) {
        // Without a mosaic, strokes are still kept but nothing shows.
        if (mosaic == null) {
            return;
        }
        for (MosaicPath path : paths) {
            // Each stroke carries its own width, so the shared paint is reset for every stroke.
            strokePaint.setStrokeWidth(path.paintWidth);
            canvas.drawPath(path.drawPath, strokePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background == null) {
            return;
        }
        float scale = scale();
        canvas.save();
        canvas.scale(scale, scale);
        src.set(0, 0, background.getWidth(), background.getHeight());
        // Drawn at natural size; the canvas scale does the fitting.
        dst.set(src);
        canvas.drawBitmap(background, src, dst, null);
        drawPaths(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = scale();
        // strokes are kept in picture coordinates
        float x = event.getX() / scale;
        float y = event.getY() / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new MosaicPath();
                current.drawPath = new Path();
                current.drawPath.moveTo(x, y);
                // The brush is stored in picture pixels, e.g. brush 20 at scale 0.5 gives 40,
                // which shows as 20 on screen; the cast truncates.
                current.paintWidth = (int) (brushWidth / scale);
                paths.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.drawPath.lineTo(x, y);
                }
                break;
            // Any other action ends the stroke: up, cancel, or a second finger's down. Moves after
            // that are ignored until a new down.
            default:
                current = null;
                break;
        }
        invalidate();
        return true;
    }
}
