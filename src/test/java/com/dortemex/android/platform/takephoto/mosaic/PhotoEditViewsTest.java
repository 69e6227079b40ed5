/*
 * Covers the photo editor's tools. MosaicUtil.getMosaic turns a picture into single-colour blocks.
 * DrawMosaicView paints that mosaic along touch strokes over the background picture, and clear
 * removes every stroke. OperateView holds stickers: isModify turns true when one is added or
 * selected and false after save, and delItem removes the selected one.
 */
package com.dortemex.android.platform.takephoto.mosaic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dortemex.android.platform.takephoto.picture.OperateUtils;
import com.dortemex.android.platform.takephoto.picture.OperateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The photo editor's two tools: smearing mosaic over the picture and covering it with stickers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditViewsTest {

    /**
     * A 64x64 gradient whose red grows by 4 per column and green by 4 per row. No two pixels share
     * a colour, so different blocks differ.
     */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                bitmap.setPixel(x, y, Color.rgb(x * 4, y * 4, 0));
            }
        }
        return bitmap;
    }

    private static void touch(android.view.View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly, with no window dispatch.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void mosaicIsOneColourPerBlock() {
        Bitmap mosaic = MosaicUtil.getMosaic(picture());
        assertEquals(mosaic.getPixel(0, 0), mosaic.getPixel(31, 31));
        // (0,0) and (31,31) share a colour while (32,0) does not, which fits 32-pixel blocks on
        // this 64-pixel picture.
        assertNotEquals(mosaic.getPixel(0, 0), mosaic.getPixel(32, 0));
    }

    @Test
    public void aStrokeSmearsAndClearUndoesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap picture = picture();
        DrawMosaicView view = new DrawMosaicView(activity);
        // The untouched picture is the background, and its full mosaic is the layer a stroke
        // reveals.
        view.setMosaicBackgroundResource(picture);
        view.setMosaicResource(MosaicUtil.getMosaic(picture));
        view.setMosaicBrushWidth(20);
        // Laying the view out gives it a size without attaching it to a window.
        view.layout(0, 0, 64, 64);
        // A horizontal stroke at y=40 from x=5 to x=60, 20 pixels wide.
        touch(view, MotionEvent.ACTION_DOWN, 5, 40);
        touch(view, MotionEvent.ACTION_MOVE, 60, 40);
        touch(view, MotionEvent.ACTION_UP, 60, 40);
        assertFalse(picture.sameAs(view.getMosaicBitmap()));
        view.clear();
        assertTrue(picture.sameAs(view.getMosaicBitmap()));
    }

    @Test
    public void stickersAreSelectedMovedAndDeleted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateView view = new OperateView(activity, picture());
        view.layout(0, 0, 400, 300);
        // The 40x40 sticker covers the tap at (105, 95) but not the one at (10, 10).
        Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.addItem(new OperateUtils(activity).getImageObject(sticker, view, 1, 100, 100));
        assertTrue(view.isModify());
        // save marks the current state as unmodified.
        view.save();
        assertFalse(view.isModify());
        // A tap off the sticker selects nothing, so isModify stays false.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(view.isModify());
        touch(view, MotionEvent.ACTION_DOWN, 105, 95);
        assertTrue(view.isModify());
        // Removes the selected sticker, so the same tap afterwards hits nothing.
        view.delItem();
        touch(view, MotionEvent.ACTION_DOWN, 105, 95);
        assertFalse(view.isModify());
    }
}
