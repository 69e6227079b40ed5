/*
 * Collects every stroke in one Path: a touch down starts a stroke, each move extends it, and both
 * onDraw and getBitmap paint that path. hasdraw tells whether anything was drawn and decides
 * whether the hint shows.
 */
package com.dortemex.android.lib.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A signature pad: strokes follow the finger while drawing is allowed, a grey hint shows while
 * nothing is drawn, getBitmap gives the strokes on the given background colour (transparent for
 * null).
 */
public class PaintViewV2 extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Set only by a move, so a tap that never moves leaves it false.
     */
    private boolean hasdraw;
    private boolean iscandraw = true;
    private String hintText;

    public PaintViewV2(Context context) {
        this(context, null);
    }

    public PaintViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3 * density);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        hintPaint.setColor(0xFFBBBBBB);
        hintPaint.setTextSize(16 * density);
        hintPaint.setTextAlign(Paint.Align.CENTER);
    }

    public boolean isHasdraw() {
        return hasdraw;
    }

    /**
     * Changes only the flag and keeps the path; setting false while strokes remain shows the hint
     * over them.
     */
    public void setHasdraw(boolean hasdraw) {
        this.hasdraw = hasdraw;
        invalidate();
    }

    /**
     * Takes effect at the next touch; nothing is redrawn.
     */
    public void setIscandraw(boolean iscandraw) {
        this.iscandraw = iscandraw;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        invalidate();
    }

    /** Removes every stroke when clear is true. */
    public void clear(boolean clear) {
        // With false, nothing happens.
        if (clear) {
            path.reset();
            hasdraw = false;
            invalidate();
        }
    }

    public Bitmap getBitmap(Integer backgroundColor) {
        // Sizes are at least 1 px because Bitmap.createBitmap rejects zero, which a view not yet
        // laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (backgroundColor != null) {
            canvas.drawColor(backgroundColor);
        }
        // Only the strokes are copied; the hint never goes into the bitmap.
        canvas.drawPath(path, strokePaint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasdraw && !TextUtils.isEmpty(hintText)) {
            // The text is centred across, with its baseline at the middle of the height.
            canvas.drawText(hintText, getWidth() / 2f, getHeight() / 2f, hintPaint);
        }
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!iscandraw) {
            // Returning false lets the touch go to the parent.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a new stroke inside the same path, so earlier strokes stay.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                hasdraw = true;
                break;
            default:
                break;
        }
        invalidate();
        // Consuming the down is what makes the later move events arrive.
        return true;
    }
}
