package com.dortemex.android.lib.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** L08 full-screen watermark: the text overlay covers the whole window, empty text adds nothing. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    @Test
    public void overlayIsAddedOnTopOfTheDecorViewWithTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        Watermark.getInstance().showWithDecorView(activity, "", "wm");
        assertNull(decor.findViewWithTag("wm"));

        Watermark.getInstance().showWithDecorView(activity, "张三 13800000000", "wm", 0x33000000, 4);
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("wm", overlay.getTag());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);
        assertTrue(overlay.getBackground() instanceof WatermarkDrawable);
        assertEquals("张三 13800000000", ((WatermarkDrawable) overlay.getBackground()).mText);
        assertEquals(4, ((WatermarkDrawable) overlay.getBackground()).mLines);
    }
}
