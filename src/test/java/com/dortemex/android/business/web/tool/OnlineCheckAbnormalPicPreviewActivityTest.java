/*
 * Opens OnlineCheckAbnormalPicPreviewActivity with two photo URLs, a check item name and maxValue
 * 3. Each test edits the list through the activity's buttons and its photo event handler, presses
 * back, and reads the picList returned as the result. One test checks that delete removes the
 * photo being shown. The other checks that a retake given up, followed by take more, appends the
 * new photo rather than replacing one.
 */
package com.dortemex.android.business.web.tool;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.dortemex.android.business.base.eventmodel.BaseEvent;
import com.dortemex.android.business.web.main.h5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The H5 page's abnormal photos of a check item are edited and the edited list comes back. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCheckAbnormalPicPreviewActivityTest {

    @Test
    public void aDeletedPhotoIsLeftOutOfTheListThatComesBack() {
        OnlineCheckAbnormalPicPreviewActivity activity = openWithTwoPhotos();

        // With a.jpg showing first, delete removes it and leaves b.jpg.
        activity.findViewById(R.id.tv_delete).performClick();
        // Back is the exit that sets the result, which must be RESULT_OK with the edited list.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("http://127.0.0.1:1/b.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("picList"));
    }

    /** a retake given up (the camera closed without a photo), then "take more": the new photo is added, none replaced */
    @Test
    public void aPhotoTakenAfterAGivenUpRetakeIsAdded() {
        OnlineCheckAbnormalPicPreviewActivity activity = openWithTwoPhotos();

        activity.findViewById(R.id.tv_retake).performClick();
        activity.findViewById(R.id.tv_take_more).performClick();
        // Called directly with the new photo URL, as the camera flow would deliver it. After the
        // abandoned retake it must append c.jpg, giving three photos, which is within maxValue 3.
        activity.onErrorImgChange(new BaseEvent(0, "http://127.0.0.1:1/c.jpg"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Arrays.asList("http://127.0.0.1:1/a.jpg", "http://127.0.0.1:1/b.jpg", "http://127.0.0.1:1/c.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("picList"));
    }

    /**
     * Builds and fully sets up the activity with a.jpg and b.jpg in that order.
     */
    private static OnlineCheckAbnormalPicPreviewActivity openWithTwoPhotos() {
        Intent intent = new Intent()
                .putStringArrayListExtra("picList", new ArrayList<>(Arrays.asList("http://127.0.0.1:1/a.jpg", "http://127.0.0.1:1/b.jpg")))
                .putExtra("checkItemName", "轮胎")
                .putExtra("maxValue", 3);
        return Robolectric.buildActivity(OnlineCheckAbnormalPicPreviewActivity.class, intent).setup().get();
    }
}
