/*
 * Draws its background as one path: a rounded rectangle starting lookLength below the top, plus a
 * triangle whose tip touches the top edge at the pointer's x. The top padding is always raised by
 * lookLength, in setPadding, in setPaddingRelative and when the length changes, so children sit
 * inside the rectangle and never over the pointer.
 */
package com.dortemex.android.lib.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A rounded bubble with a pointer ("look") on its top edge, which BubbleDialog aims at the view that
 * opened it. Colour, corner radius and the pointer's length and width are in px.
 */
public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int bubbleRadius;
    private int lookLength;
    private int lookWidth;
    /**
     * A negative value means no position was set, and onDraw centres the pointer.
     */
    private int lookCenterX = -1;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the bubble would not be drawn.
        setWillNotDraw(false);
        paint.setColor(0xFFFFFFFF);
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setBubbleRadius(int radius) {
        bubbleRadius = radius;
        invalidate();
    }

    public void setLookLength(int length) {
        lookLength = length;
        applyPadding();
    }

    public void setLookWidth(int width) {
        lookWidth = width;
        invalidate();
    }

    /** x of the pointer's tip inside this layout; -1 centres it. */
    public void setLookPosition(int x) {
        lookCenterX = x;
        invalidate();
    }

    public int getLookLength() {
        return lookLength;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Adds the pointer length on every call, so the top value passed in is the space inside
        // the rectangle.
        super.setPadding(left, top + lookLength, right, bottom);
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top + lookLength, end, bottom);
    }

    private void applyPadding() {
        // Calls the parent directly so the top becomes exactly lookLength; going through the
        // override would add it twice. Any top padding set earlier is replaced.
        super.setPadding(getPaddingLeft(), lookLength, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        float center = lookCenterX < 0 ? getWidth() / 2f : lookCenterX;
        path.addRoundRect(new RectF(0, lookLength, getWidth(), getHeight()), bubbleRadius, bubbleRadius, Path.Direction.CW);
        // The triangle is added only when both sizes are positive. For example, width 20 at centre
        // 100 runs from (90, lookLength) up to (100, 0) and back down to (110, lookLength).
        if (lookLength > 0 && lookWidth > 0) {
            path.moveTo(center - lookWidth / 2f, lookLength);
            path.lineTo(center, 0);
            path.lineTo(center + lookWidth / 2f, lookLength);
            path.close();
        }
        canvas.drawPath(path, paint);
        // The bubble is drawn before super.onDraw, so the children, drawn after onDraw, appear
        // over it.
        super.onDraw(canvas);
    }
}
