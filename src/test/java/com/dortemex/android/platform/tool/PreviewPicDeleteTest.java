/*
 * Starts PreviewPicActivity on the second of two pictures with deletion enabled, deletes that
 * picture through the confirm dialog and leaves with back, then reads the list the activity
 * returns as its result.
 */
package com.dortemex.android.platform.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dortemex.android.platform.tool.model.ViewPicCommonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture preview in delete mode (ITakePhotoService.doPreviewPic's pager): the shortened
 * list goes back as "pics".
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPicDeleteTest {

    @Test
    @SuppressWarnings("unchecked")
    public void deletingThePictureShownReturnsTheRest() {
        ArrayList<ViewPicCommonModel> pics = new ArrayList<>();
        // The URLs only identify the entries; nothing in this test depends on the images loading.
        pics.add(new ViewPicCommonModel("http://127.0.0.1:9/a.jpg"));
        pics.add(new ViewPicCommonModel("http://127.0.0.1:9/b.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewPicActivity.class)
                .putExtra("pics", pics).putExtra("defaultIndex", 1).putExtra("isNeedDel", true);
        PreviewPicActivity<ViewPicCommonModel> activity = Robolectric.buildActivity(PreviewPicActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's positive button comes from the dialog module's resources, hence the
        // separate R.
        confirm.findViewById(com.dortemex.android.platform.dialog.R.id.btn_pos).performClick();
        activity.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<ViewPicCommonModel> left = (ArrayList<ViewPicCommonModel>) shadowOf(activity).getResultIntent().getSerializableExtra("pics");
        // One entry is left, and it is a, the picture that was not on screen when delete was
        // pressed.
        assertEquals(1, left.size());
        assertEquals("http://127.0.0.1:9/a.jpg", left.get(0).getUrl());
    }
}
