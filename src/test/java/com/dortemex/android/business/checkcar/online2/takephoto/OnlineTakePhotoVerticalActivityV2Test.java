package com.dortemex.android.business.checkcar.online2.takephoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.takephoto.model.OnlineTakePhotoModel;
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

/** The check item's camera screen and its pick-from-album button. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTakePhotoVerticalActivityV2Test {

    @Test
    public void theAlbumOpensAgainAfterAPickIsCancelled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineTakePhotoVerticalActivityV2.class)
                .putExtra("takePhotoModel", new OnlineTakePhotoModel()).putExtra("checkId", "C100");
        OnlineTakePhotoVerticalActivityV2 activity = Robolectric.buildActivity(OnlineTakePhotoVerticalActivityV2.class, intent).setup().get();

        activity.findViewById(R.id.qrb_pick_photo).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.qrb_pick_photo).performClick();

        ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(again);
        assertEquals(PhotoConstant.REQUEST_PHOTO_PICK_PHOTO, again.requestCode);
    }
}
