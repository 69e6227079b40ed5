/*
 * Places a 60x30 bitmap sticker on a StickerView laid out at 300x400 and feeds it synthetic
 * touches through onTouchEvent. The image size is set to the view size, so the photo bounds match
 * the view and the sticker's helpBox can be checked against 0..300 and 0..400. Layout must finish
 * before the image size is set and the sticker is added.
 */
package com.dortemex.android.lib.sticky.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Sticker view: a sticker lands inside the photo, follows a drag, and cannot be dragged off the photo. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    @Test
    public void stickerFollowsTheFingerButStaysOnThePhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerView stickers = new StickerView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(stickers, new FrameLayout.LayoutParams(300, 400));
        activity.setContentView(root);
        // Runs the pending layout pass so the view has its 300x400 size before the image size and
        // sticker are set.
        ShadowLooper.idleMainLooper();
        stickers.setImgWidth(300);
        stickers.setImgHeight(400);

        StickerItem item = stickers.addBitImage(Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888));
        assertEquals(1, stickers.getBank().size());
        // Copied so the later comparisons use the position from before any drag, whether helpBox
        // is changed in place or replaced.
        RectF start = new RectF(item.helpBox);
        assertTrue(start.left >= 0 && start.right <= 300 && start.bottom <= 400);

        float x = start.centerX();
        float y = start.centerY();
        // The down event lands on the sticker's centre, so the following moves drag it; a move of
        // (-40, -100) is expected to shift the box by exactly that amount.
        touch(stickers, MotionEvent.ACTION_DOWN, x, y);
        touch(stickers, MotionEvent.ACTION_MOVE, x - 40, y - 100);
        assertEquals(start.left - 40, item.helpBox.left, 0.01);
        assertEquals(start.top - 100, item.helpBox.top, 0.01);

        // dragging far to the left would leave the photo: refused, the sticker stays put
        touch(stickers, MotionEvent.ACTION_MOVE, x - 40 - 1000, y - 100);
        // The left edge stays at start.left - 40, so the out-of-bounds move is rejected as a whole
        // rather than clamped to 0.
        assertEquals(start.left - 40, item.helpBox.left, 0.01);
        touch(stickers, MotionEvent.ACTION_UP, x - 40, y - 100);
    }

    /**
     * Sends a single-pointer event with equal down and event times straight to onTouchEvent,
     * bypassing dispatch, and recycles it afterwards because obtain takes it from a shared pool.
     */
    private static void touch(StickerView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
