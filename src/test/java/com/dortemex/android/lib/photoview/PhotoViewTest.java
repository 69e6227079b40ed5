/*
 * Checks PhotoView's matrix on a 200x100 view holding a 50x50 bitmap, where FIT_CENTER scales it
 * by 2 and centres it 50 pixels from the left. Taps are synthesized as DOWN/UP pairs. A lone tap
 * reaches the OnViewTapListener only after time passes, and two quick taps toggle the scale
 * between DOUBLE_TAP_SCALE and 1 without being reported as taps. The second test checks that a
 * layout pass at the same size keeps the zoom.
 */
package com.dortemex.android.lib.photoview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    /**
     * Sends a down and an up 10 ms apart at one point, then advances the main looper 80 ms; two
     * calls in a row therefore land close enough together to count as a double tap.
     */
    private static void tap(PhotoView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(80, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void photoIsFittedTapIsReportedAndDoubleTapZoomsInAndOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoView view = new PhotoView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new ViewGroup.LayoutParams(200, 100));
        activity.setContentView(root);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
        List<String> taps = new ArrayList<>();
        view.setOnViewTapListener((v, x, y) -> taps.add((int) x + "," + (int) y));

        float[] values = new float[9];
        // Worked: fit scale is min(200/50, 100/50) = 2, so the image becomes 100x100, with x
        // offset (200-100)/2 = 50 and y offset (100-100)/2 = 0.
        view.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(50f, values[Matrix.MTRANS_X], 0.01f);

        tap(view, 30, 40);
        // A full second lets the pending single-tap confirmation run, so the listener gets the
        // view coordinates 30,40.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of("30,40"), taps);

        tap(view, 100, 50);
        tap(view, 100, 50);
        assertEquals(PhotoView.DOUBLE_TAP_SCALE, view.getScale(), 0.01f);
        // The pause separates this pair from the previous double tap so it is seen as a new one,
        // zooming back to 1; the final size of 1 shows double taps never reach the tap listener.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        tap(view, 100, 50);
        tap(view, 100, 50);
        assertEquals(1f, view.getScale(), 0.01f);
        assertEquals(1, taps.size());
    }

    @Test
    public void aLayoutPassOfTheSameSizeKeepsTheZoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoView view = new PhotoView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new ViewGroup.LayoutParams(200, 100));
        activity.setContentView(root);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();

        tap(view, 100, 50);
        tap(view, 100, 50);
        assertEquals(PhotoView.DOUBLE_TAP_SCALE, view.getScale(), 0.01f);

        // A relayout at the unchanged 200x100 size must not refit the image, so the scale stays at
        // DOUBLE_TAP_SCALE.
        view.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(PhotoView.DOUBLE_TAP_SCALE, view.getScale(), 0.01f);
    }
}
