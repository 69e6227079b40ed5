/*
 * Drives TakeCaptureActivity with no camera device. A PictureResult is built by reflection around
 * a JPEG, and the CameraView's own listeners are called with it. The page then shows ll_preview,
 * and btn_submit returns the saved photo's path. NATIVE graphics mode gives bitmaps real pixels,
 * so the final pixel check can see the watermark.
 */
package com.dortemex.android.platform.takephoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The check-car camera: the camera gives a picture, the screen saves it with the time watermark
 * and hands back its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakeCaptureActivityTest {

    /** what the camera device does: a white 640x480 JPEG to the screen's camera listeners */
    @SuppressWarnings("unchecked")
    private static void cameraGivesPicture(CameraView camera) throws Exception {
        // The frame is plain white, so any drawn watermark pixel differs from white.
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // PictureResult is built from its nested Stub class through non-public constructors. Only
        // the stub's data field is set; all its other fields keep their defaults.
        Class<?> stubClass = Class.forName("com.otaliastudios.cameraview.PictureResult$Stub");
        Constructor<?> stubConstructor = stubClass.getDeclaredConstructor();
        stubConstructor.setAccessible(true);
        Object stub = stubConstructor.newInstance();
        Field data = stubClass.getDeclaredField("data");
        data.setAccessible(true);
        data.set(stub, jpeg.toByteArray());
        Constructor<PictureResult> resultConstructor = PictureResult.class.getDeclaredConstructor(stubClass);
        resultConstructor.setAccessible(true);
        PictureResult result = resultConstructor.newInstance(stub);
        // mListeners holds the listeners the page registered. They are called on the test thread,
        // just as the device's callback would call them.
        Field listeners = CameraView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        for (CameraListener listener : (List<CameraListener>) listeners.get(camera)) {
            listener.onPictureTaken(result);
        }
    }

    @Test
    public void theTakenPictureComesBackWatermarked() throws Exception {
        // Storage is reported mounted and both permissions are granted before the page is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeCaptureActivity.class)
                .putExtra("name", "仪表盘").putExtra("needWater", true);
        TakeCaptureActivity activity = Robolectric.buildActivity(TakeCaptureActivity.class, intent).setup().get();
        cameraGivesPicture(activity.findViewById(R.id.camera));
        View preview = activity.findViewById(R.id.ll_preview);
        // The picture is handled off the test thread. Each round sleeps 20 ms and runs posted
        // main-looper tasks, for at most 750 rounds, about 15 s.
        for (int i = 0; i < 750 && preview.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
        assertEquals(View.VISIBLE, preview.getVisibility());
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("photo_path");
        assertTrue(new File(path).isFile());
        // (2, 478) sits near the bottom-left of the 640x480 frame. A non-white pixel there shows
        // something was drawn over the photo. This relies on the saved photo keeping at least 479
        // rows.
        assertNotEquals(Color.WHITE, BitmapFactory.decodeFile(path).getPixel(2, 478));
    }
}
