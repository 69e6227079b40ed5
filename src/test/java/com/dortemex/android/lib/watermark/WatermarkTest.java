/*
 * Drives Watermark against a real Robolectric activity and inspects the decor view it writes into.
 * The second test draws WatermarkDrawable into a bitmap in native graphics mode, so the canvas
 * keeps a real transformation matrix that can be checked after drawing.
 */
package com.dortemex.android.lib.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Full-screen watermark: the text overlay covers the whole window, empty text adds nothing. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    @Test
    public void overlayIsAddedOnTopOfTheDecorViewWithTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        // With empty text nothing is added, so no view carries the tag.
        Watermark.getInstance().showWithDecorView(activity, "", "wm");
        assertNull(decor.findViewWithTag("wm"));

        Watermark.getInstance().showWithDecorView(activity, "张三 13800000000", "wm", 0x33000000, 4);
        // The overlay is added after the existing children, so it is the last child and is drawn
        // on top of the window content.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("wm", overlay.getTag());
        // MATCH_PARENT width lets the overlay span the whole window; the drawable keeps the text
        // and the line count that were passed in.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);
        assertTrue(overlay.getBackground() instanceof WatermarkDrawable);
        assertEquals("张三 13800000000", ((WatermarkDrawable) overlay.getBackground()).mText);
        assertEquals(4, ((WatermarkDrawable) overlay.getBackground()).mLines);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawingLeavesTheCanvasUnrotated() {
        WatermarkDrawable drawable = new WatermarkDrawable();
        drawable.mText = "张三 13800000000";
        drawable.mTextSize = 16;
        drawable.mRotation = -25;
        drawable.setBounds(0, 0, 1080, 1920);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        drawable.draw(canvas);
        assertTrue(canvas.getMatrix().isIdentity());
    }
}
