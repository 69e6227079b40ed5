/*
 * Keeps stickers in a list whose order is the drawing order, last on top, plus one selected
 * sticker that gestures act on. Touch handling stores the previous finger position and the
 * two-finger distance and angle. Each event applies the change since the last one, so moves add
 * deltas rather than set absolute values. The background is stretched to the view's full size, and
 * sticker coordinates are view pixels.
 */
package com.dortemex.android.platform.takephoto.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture with stickers over it: one finger moves the touched sticker, two fingers scale
 * and rotate the selected one. The selected sticker has a frame until {@link #save()}.
 */
public class OperateView extends View {

    private final Bitmap background;
    private final List<ImageObject> items = new ArrayList<>();
    private ImageObject selected;
    private final Paint framePaint = new Paint();
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    public OperateView(Context context, Bitmap background) {
        super(context);
        this.background = background;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    /**
     * A new sticker is selected at once, so the next gesture acts on it. Null is ignored.
     */
    public void addItem(ImageObject item) {
        if (item == null) {
            return;
        }
        items.add(item);
        select(item);
    }

    /** removes the selected sticker */
    public void delItem() {
        if (selected != null) {
            // ImageObject doesn't override equals, so this removes that exact object.
            items.remove(selected);
            selected = null;
            invalidate();
        }
    }

    /** whether a sticker is selected */
    public boolean isModify() {
        return selected != null;
    }

    /** drops the selection so the picture can be captured without the frame */
    public void save() {
        select(null);
    }

    private void select(ImageObject item) {
        for (ImageObject object : items) {
            // Only one item carries the selected flag, which ImageObject.draw reads to draw the
            // frame.
            object.selected = object == item;
        }
        selected = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        for (ImageObject item : items) {
            item.draw(canvas, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ImageObject hit = null;
                // Searched from the end so the topmost sticker wins where stickers overlap. A
                // touch on none clears the selection.
                for (int i = items.size() - 1; i >= 0 && hit == null; i--) {
                    if (items.get(i).contains(event.getX(), event.getY())) {
                        hit = items.get(i);
                    }
                }
                select(hit);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baselines are taken only when the second finger lands; a third finger keeps the
                // first pair's values.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = angle(event);
                    // Scale is multiplied by the distance ratio, e.g. fingers going from 100 to
                    // 150 px apart make the sticker 1.5 times larger. A zero baseline is skipped
                    // so there is no division by it.
                    if (lastDistance > 0) {
                        selected.scale *= distance / lastDistance;
                    }
                    // Adds the change in the angle from finger 0 to finger 1, in degrees.
                    selected.rotation += angle - lastAngle;
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    selected.centerX += event.getX() - lastX;
                    selected.centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the drag restarts from the finger left down so
                // the sticker doesn't jump. If index 0 lifts, index 1 remains.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
