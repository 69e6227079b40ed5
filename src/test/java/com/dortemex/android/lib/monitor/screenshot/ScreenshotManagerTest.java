package com.dortemex.android.lib.monitor.screenshot;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotManagerTest {

    /** the media store: its newest image is the last path set */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Static fields written by addImage and read by query, since Robolectric creates the
         * provider instance.
         */
        static String newestPath;
        static long newestAddedSeconds;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The row fills the requested columns by position, so it fits a two-column projection
            // with the path first and the added time in seconds second. MatrixCursor rejects a row
            // of any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{newestPath, newestAddedSeconds});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final ScreenshotManager manager = fresh();

    /** the singleton keeps the application of whichever test made it first */
    private static ScreenshotManager fresh() {
        try {
            // Clears the static sInstance so get() builds a new manager with this test's
            // application. If the field were renamed, the test would fail with AssertionError.
            java.lang.reflect.Field instance = ScreenshotManager.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return ScreenshotManager.get(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stops listening so the manager does not outlive the test.
        manager.stopListen();
    }

    private void addImage(String path, long ageSeconds) {
        FakeMediaProvider.newestPath = path;
        // The added time in seconds is ageSeconds before now: 0 means just added, and 60 means a
        // minute old.
        FakeMediaProvider.newestAddedSeconds = System.currentTimeMillis() / 1000 - ageSeconds;
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newScreenshotReachesTheListenerOnceButOtherImagesDoNot() {
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        List<String> got = new ArrayList<>();
        manager.setOnScreenshotListener(got::add);

        addImage("/sdcard/DCIM/Camera/IMG_1.jpg", 0);
        addImage("/sdcard/Pictures/Screenshots/Screenshot_1.png", 60);
        addImage("/sdcard/Pictures/Screenshots/Screenshot_2.png", 1);
        addImage("/sdcard/Pictures/Screenshots/Screenshot_2.png", 1);

        // The camera image is outside a screenshots path, and Screenshot_1 at 60 s old is skipped.
        // The repeated Screenshot_2 is reported only once.
        assertEquals(List.of("/sdcard/Pictures/Screenshots/Screenshot_2.png"), got);

        manager.setOnScreenshotListener(null);
        // With the listener cleared, a fresh screenshot goes unreported.
        addImage("/sdcard/Pictures/Screenshots/Screenshot_3.png", 0);
        assertEquals(1, got.size());
    }
}
