/*
 * Tests the check-item photo viewer against the local server. open builds a take-photo model with
 * two image URLs and edit mode on, then starts the activity. Deleting a photo first sends a
 * can-change query. When that query allows the change, a confirmation dialog appears and removes
 * the current page's photo, and going back returns the reduced model with RESULT_OK. When the
 * query refuses the change, a toast appears and both photos stay.
 */
package com.dortemex.android.business.checkcar.online2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.takephoto.OnlineViewPhotoActivity;
import com.dortemex.android.business.checkcar.online2.takephoto.model.OnlineTakePhotoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Check-item capture: the photos of a check item are viewed page by page; deleting one asks
 * the server whether the item may still change, then the caller gets the item back without it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineViewPhotoActivityTest {

    /**
     * Started and stopped by hand in setUp and tearDown.
     */
    private final OnlineCheckTestHost host = new OnlineCheckTestHost();
    private String canChange;

    @Before
    public void setUp() throws Exception {
        host.start();
        // The can-change URL is read from a string resource, unlike the URL-manager paths used by
        // the other online-check tests.
        canChange = RuntimeEnvironment.getApplication().getString(R.string.business_check_car_online_check_option_select_can_change);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private OnlineViewPhotoActivity open() {
        OnlineTakePhotoModel model = new OnlineTakePhotoModel();
        // A mutable copy, so the screen can remove an element from the list it receives.
        model.setImageList(new ArrayList<>(Arrays.asList("https://img.example/1.jpg", "https://img.example/2.jpg")));
        // Sent later as itemSv in the can-change request.
        model.setLocalAncestorItemSv("item-sv-1");
        model.setOptionSv("option-sv-1");
        // A limit of 3 is above the two images given.
        model.setMaxPhotoCount(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineViewPhotoActivity.class);
        intent.putExtra("takePhotoModel", model);
        intent.putExtra("needEdit", true);
        intent.putExtra("checkId", "C100");
        return Robolectric.buildActivity(OnlineViewPhotoActivity.class, intent).setup().get();
    }

    @Test
    public void aDeletedPhotoLeavesTheItemWithTheOthers() throws Exception {
        OnlineViewPhotoActivity activity = open();
        TextView page = activity.findViewById(R.id.txt_page);
        // The indicator reads current page over photo count, starting at page 1.
        assertEquals("1/2", page.getText().toString());

        host.answer(canChange, "{\"canChange\":true}");
        activity.findViewById(R.id.qmu_btn_delete).performClick();
        // Read without clone, which consumes the recorded body; this path is not read again in
        // this test.
        String asked = host.awaitRequest(canChange).getBody().readUtf8();
        // The can-change query is tagged deleteImage and names the item through the model's
        // ancestor item sv and the intent's check id.
        assertTrue(asked, asked.contains("\"operateType\":\"deleteImage\"") && asked.contains("\"itemSv\":\"item-sv-1\"")
                && asked.contains("\"checkId\":\"C100\""));
        // a loading dialog shows while the server is asked; the confirmation follows it
        OnlineCheckTestHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_pos).performClick();
        // Going from 1/2 to 1/1 shows one photo was removed and the viewer stayed on the first
        // page.
        assertEquals("1/1", page.getText().toString());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        OnlineTakePhotoModel back = (OnlineTakePhotoModel) shadowOf(activity).getResultIntent().getSerializableExtra("takePhotoModel");
        // Only the second URL is left, so the photo on the page that was showing, the first one,
        // is the one removed.
        assertEquals(Arrays.asList("https://img.example/2.jpg"), back.getImageList());
    }

    @Test
    public void aPhotoOfAnItemThatCanNoLongerChangeIsKept() throws Exception {
        OnlineViewPhotoActivity activity = open();
        // The refusal carries a message, which the screen shows as the toast waited for below.
        host.answer(canChange, "{\"canChange\":false,\"cannotChangeMsg\":\"报告已推送，不可修改\"}");
        activity.findViewById(R.id.qmu_btn_delete).performClick();
        host.awaitRequest(canChange);
        OnlineCheckTestHost.await(() -> ShadowToast.getLatestToast() != null);
        // The count after the slash is still 2, so nothing was removed.
        assertEquals("2", ((TextView) activity.findViewById(R.id.txt_page)).getText().toString().split("/")[1]);
        // No confirmation dialog was left open after the refusal.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
