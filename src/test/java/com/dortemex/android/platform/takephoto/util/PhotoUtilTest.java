/*
 * Drives PhotoUtil on a Robolectric activity the way a page does: it sets the edit type, the
 * watermark and album saving, starts a pick or reads a capture result, and then feeds
 * onActivityResult what the started screen would return. Every finished photo reaches one
 * callback, which setUp turns into a "path|isTakePhoto" string in got, so each test reads both the
 * handed-over path and its source from one entry. A pick uses request 8002. Camera results arrive
 * as 8001 with an "imgUrl" extra, and the crop screen answers on 8003 with a "file" extra. Edit
 * type 2 puts the crop step between the capture and the callback.
 */
package com.dortemex.android.platform.takephoto.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.platform.takephoto.TakePhotoCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's photo through PhotoUtil: picked or taken, cropped when editable, watermarked, handed to
 * the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUtilTest {

    private FragmentActivity activity;
    private PhotoUtil photoUtil;
    /**
     * Filled only by the photo callback, so it stays empty when a flow stops at the crop screen or
     * is cancelled.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        photoUtil = new PhotoUtil(activity, "order");
        // Album copying is off here, so only the test that turns it on touches the content
        // resolver.
        photoUtil.setSaveResourceToLibrary(false);
        photoUtil.setTakePhotoCallBack((path, isTakePhoto) -> got.add(path + "|" + isTakePhoto));
    }

    /**
     * Writes a 400x300 all-white JPEG at quality 100 into the cache dir; because every pixel is
     * white, any pixel a watermark draws reads as a non-white value.
     */
    private static File whitePicture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void aPickedPhotoIsWatermarkedAndHandedOver() throws Exception {
        // Edit type 1 goes straight to the callback with no crop screen, unlike type 2 in the next
        // test.
        photoUtil.setEditType(1);
        photoUtil.setNeedWaterTime(true);
        photoUtil.pickPhoto();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(8002, pick.requestCode);
        File picture = whitePicture("picked.jpg");
        // Answers the pick under the same request code, with the picture as a file Uri in the
        // intent's data.
        photoUtil.onActivityResult(8002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(got.get(0).endsWith("|false"));
        String handed = got.get(0).replace("|false", "");
        // The watermarked result is written to a new file, so the handed path differs from the
        // source path.
        assertNotEquals(picture.getAbsolutePath(), handed);
        // Pixel (2, 298) sits in the bottom-left corner of the 400x300 image. It is darkened in
        // the copy by the time watermark and still white in the source, which shows the source
        // file is left untouched.
        assertNotEquals(Color.WHITE, BitmapFactory.decodeFile(handed).getPixel(2, 298));
        assertEquals(Color.WHITE, BitmapFactory.decodeFile(picture.getAbsolutePath()).getPixel(2, 298));
    }

    @Test
    public void anEditablePhotoIsCroppedFirst() throws Exception {
        photoUtil.setEditType(2);
        photoUtil.setNeedWaterTime(false);
        File picture = whitePicture("taken.jpg");
        // A capture result carries its path in the "imgUrl" extra rather than in the data Uri.
        photoUtil.onActivityResult(8001, Activity.RESULT_OK, new Intent().putExtra("imgUrl", picture.getAbsolutePath()));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TakePhotoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(8003, crop.requestCode);
        // Nothing is handed over until the crop screen answers.
        assertTrue(got.isEmpty());
        File cropped = whitePicture("cropped.jpg");
        photoUtil.onActivityResult(8003, Activity.RESULT_OK, new Intent().putExtra("file", cropped.getAbsolutePath()));
        // The cropped path goes out as it is, flagged true because it came through the camera
        // branch; with the watermark off, no copy is made.
        assertEquals(cropped.getAbsolutePath() + "|true", got.get(0));
    }

    @Test
    public void aTakenPhotoIsCopiedIntoTheAlbumThroughMediaStore() throws Exception {
        photoUtil.setSaveResourceToLibrary(true);
        photoUtil.setEditType(1);
        File picture = whitePicture("album.jpg");
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);
        photoUtil.onActivityResult(8001, Activity.RESULT_OK, new Intent().putExtra("imgUrl", picture.getAbsolutePath()));

        ContentValues entry = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The row is described only by display name and relative path, with no absolute file path
        // in DATA.
        assertFalse(entry.containsKey(MediaStore.Images.Media.DATA));
        assertEquals("album.jpg", entry.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals(Environment.DIRECTORY_PICTURES, entry.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // The album copy is byte-for-byte the source file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), album.toByteArray());
        // Album saving doesn't change what the page gets: it still receives the original path.
        assertEquals(picture.getAbsolutePath() + "|true", got.get(0));
    }

    @Test
    public void aCancelledCaptureTellsTheCancelCallbackOnly() {
        List<String> cancelled = new ArrayList<>();
        photoUtil.setTakePhotoCancel(() -> cancelled.add("cancel"));
        // A cancel arrives with a null intent, and the cancel branch must accept it.
        photoUtil.onActivityResult(8001, Activity.RESULT_CANCELED, null);
        assertEquals(1, cancelled.size());
        assertTrue(got.isEmpty());
    }

    @Test
    public void grantedCameraRunsThePermissionCallback() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        List<String> allowed = new ArrayList<>();
        photoUtil.setPermissionAllowedCallBack(() -> allowed.add("allowed"));
        // With both permissions already granted, the allowed callback runs right away and exactly
        // once.
        photoUtil.checkCameraPermission();
        assertEquals(1, allowed.size());
    }
}
