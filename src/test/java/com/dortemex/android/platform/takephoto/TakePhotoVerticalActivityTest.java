package com.dortemex.android.platform.takephoto;

import android.Manifest;
import android.app.Activity;

import com.dortemex.android.platform.takephoto.constant.PhotoConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The single-photo camera screen and its pick-from-album button. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoVerticalActivityTest {

    @Test
    public void theAlbumOpensAgainAfterAPickIsCancelled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        TakePhotoVerticalActivity activity = Robolectric.buildActivity(TakePhotoVerticalActivity.class).setup().get();

        activity.findViewById(R.id.qrb_pick_photo).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.qrb_pick_photo).performClick();

        ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(again);
        assertEquals(PhotoConstant.REQUEST_PHOTO_PICK_PHOTO, again.requestCode);
    }
}
