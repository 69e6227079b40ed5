/*
 * Runs ImageGridActivity against a fake MediaStore provider that returns three JPEG rows. It
 * clicks grid items and the view after the grid, then checks what comes back in the result intent.
 * ImagePicker is a shared instance, so each test sets multi mode, select limit and max bytes
 * before building the activity. openGrid polls until the adapter has items, and picked reads the
 * RESULT_CODE_ITEMS result and maps each ImageItem to its path.
 */
package com.dortemex.android.lib.picker.imagepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dortemex.android.lib.picker.imagepicker.ImagePicker;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    /** the phone's images: a.jpg (small), big.jpg (2 MB), c.jpg */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes whatever projection the activity asks for, and MatrixCursor.addRow
            // rejects rows whose length differs from the column count, so the projection must have
            // exactly these seven columns in this order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg", "a.jpg", 1000L, 10, 10, "image/jpeg", 3L});
            // big.jpg's 2,000,000 bytes exceed the 1,000,000-byte limit set in the multi-mode
            // test, while a.jpg and c.jpg stay under it.
            cursor.addRow(new Object[]{"/sdcard/DCIM/big.jpg", "big.jpg", 2_000_000L, 10, 10, "image/jpeg", 2L});
            cursor.addRow(new Object[]{"/sdcard/DCIM/c.jpg", "c.jpg", 1000L, 10, 10, "image/jpeg", 1L});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @SuppressWarnings("unchecked")
    private static List<String> picked(ImageGridActivity activity) {
        // Fails unless the activity set RESULT_CODE_ITEMS, then reads EXTRA_RESULT_ITEMS as a
        // serializable ArrayList of ImageItem.
        assertEquals(ImagePicker.RESULT_CODE_ITEMS, Shadows.shadowOf(activity).getResultCode());
        List<String> paths = new ArrayList<>();
        for (ImageItem item : (ArrayList<ImageItem>) Shadows.shadowOf(activity).getResultIntent()
                .getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS)) {
            paths.add(item.path);
        }
        return paths;
    }

    private static GridView openGrid(ActivityController<ImageGridActivity> controller) throws InterruptedException {
        ImageGridActivity activity = controller.setup().get();
        // The content view's first child is a LinearLayout; its first child is the grid and its
        // second is the control clicked later to return the selection.
        GridView grid = (GridView) ((LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Polls up to 200 times, sleeping 10 ms and idling the main looper each round (about 2 s),
        // until the query fills the adapter; the grid is returned even if still empty.
        for (int i = 0; i < 200 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return grid;
    }

    @Test
    public void multiModePicksUpToTheLimitSkippingOversizedImages() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ImagePicker picker = ImagePicker.getInstance();
        picker.setMultiMode(true);
        picker.setSelectLimit(1);
        picker.setMaxBytes(1_000_000);
        ActivityController<ImageGridActivity> controller = Robolectric.buildActivity(ImageGridActivity.class);
        GridView grid = openGrid(controller);

        // Clicks in query order: 1 is big.jpg and is skipped for size, 2 is c.jpg and fills the
        // limit of 1, 0 is a.jpg and is refused at the limit; after raising the limit to 2, a.jpg
        // is accepted, so the result is c then a.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 0, 0);
        picker.setSelectLimit(2);
        grid.performItemClick(null, 0, 0);
        LinearLayout root = (LinearLayout) grid.getParent();
        root.getChildAt(1).performClick();

        assertTrue(controller.get().isFinishing());
        assertEquals(List.of("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/a.jpg"), picked(controller.get()));
    }

    @Test
    public void singleModeReturnsTheTappedImage() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ImagePicker.getInstance().setMultiMode(false);
        // With max bytes 0 the 2 MB big.jpg is still accepted, and in single mode one tap finishes
        // with just that image.
        ImagePicker.getInstance().setMaxBytes(0);
        ActivityController<ImageGridActivity> controller = Robolectric.buildActivity(ImageGridActivity.class);

        openGrid(controller).performItemClick(null, 1, 1);

        assertEquals(List.of("/sdcard/DCIM/big.jpg"), picked(controller.get()));
    }
}
