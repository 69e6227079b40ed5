package com.dortemex.android.business.web.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortemex.android.lib.util.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/** The store's other-landscape camera: a taken picture is scaled to screen width at 16:9 before preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreHeadPictureOtherLandscapeTakeActivityTest {

    @Test
    public void theTakenPictureIsScaledToALandscapeSixteenByNine() throws Exception {
        StoreHeadPictureOtherLandscapeTakeActivity activity = Robolectric.buildActivity(StoreHeadPictureOtherLandscapeTakeActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        activity.handleImageAndPreview(file.getPath());

        int width = ScreenUtils.getScreenWidth(activity);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(width, saved.getWidth());
        assertEquals(width * 9 / 16, saved.getHeight());
    }
}
