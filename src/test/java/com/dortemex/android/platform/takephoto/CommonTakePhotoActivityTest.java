package com.dortemex.android.platform.takephoto;

import android.app.Activity;

import com.dortemex.android.platform.takephoto.constant.PhotoConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The common camera screen as a caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class CommonTakePhotoActivityTest {

    @Test
    public void openCommonCameraAsksForThePhotoBack() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        CommonTakePhotoActivity.openCommonCamera(caller, "拍照", "time_water", "");

        assertEquals(PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE, shadowOf(caller).getNextStartedActivityForResult().requestCode);
    }
}
