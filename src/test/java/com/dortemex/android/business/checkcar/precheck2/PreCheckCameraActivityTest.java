/*
 * Exercises the pre-check camera page end to end. open() launches the page the way callers do,
 * through startPreCheckCameraActivity from a throwaway activity, and replays the intent it fired,
 * so the extras the helper packs are part of what is tested. A photo is fed in through
 * onPhotoTaken. With upload and save answers registered, the page should upload the photo, post
 * the save and finish with the updated item. With no answers at all, the upload fails and nothing
 * further happens.
 */
package com.dortemex.android.business.checkcar.precheck2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.checkcar.PreCheckTestHost;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/** Pre-check photo capture: a photo of an abnormal part is uploaded, added to the item, saved with the check and handed back. */
@RunWith(RobolectricTestRunner.class)
public class PreCheckCameraActivityTest {

    @Rule
    public final PreCheckTestHost host = new PreCheckTestHost();

    private PreCheckCameraActivity open() {
        // maxSize 2 in photoConfig is the denominator the counter shows, as in 0/2.
        PreCheckItemModel item = JSON.parseObject("{\"displayName\":\"左前门\",\"tips\":\"拍清划痕\",\"serialNumber\":\"I3\","
                + "\"photoConfig\":{\"maxSize\":2},\"options\":[{\"optionSerialNumber\":\"O1\",\"chosen\":true}]}", PreCheckItemModel.class);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The ids PC1 and S2 passed here come back as checkId and stepId in the save body asserted
        // below.
        PreCheckCameraActivity.startPreCheckCameraActivity(caller, item, "PC1", "S2", "R3", 7);
        // getNextStartedActivity hands over the intent the helper fired, taking it from the
        // caller's shadow.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PreCheckCameraActivity.class, intent).setup().get();
    }

    @Test
    public void aPhotoIsUploadedSavedWithTheCheckAndReturned() throws Exception {
        // host.uploads fills the map with the upload answers, and the uploaded URL asserted below
        // comes from them. The save path is added afterwards, and the whole map is registered at
        // once.
        Map<String, String> answers = host.uploads(new HashMap<>());
        String savePath = HttpUrl.get(CheckCarInit.getInstance().getUrlManager().getSaveSinglePathUrl()).encodedPath();
        answers.put(savePath, "{}");
        host.answer(answers);
        PreCheckCameraActivity activity = open();
        assertEquals("左前门", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("0/2", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());

        File photo = File.createTempFile("door", ".jpg");
        // A few bytes are written so that a non-empty file exists at the path handed to the page.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        activity.onPhotoTaken(photo.getAbsolutePath());
        PreCheckTestHost.await(activity::isFinishing);

        // The last recorded request is the save; any earlier ones belong to the upload.
        JSONObject saved = JSON.parseObject(host.asked.get(host.asked.size() - 1).getBody().readUtf8());
        assertEquals("PC1", saved.getString("checkId"));
        assertEquals("S2", saved.getString("stepId"));
        assertEquals("https://img.example/shop/1.jpg", saved.getJSONArray("images").getJSONObject(0).getString("url"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The item comes back as a Serializable extra under preCheckItem, now holding the one new
        // photo.
        PreCheckItemModel back = (PreCheckItemModel) shadowOf(activity).getResultIntent().getSerializableExtra("preCheckItem");
        assertEquals(1, back.getImgs().size());
        assertTrue(back.hasAbnormalImgs());
    }

    @Test
    public void aFailedUploadKeepsTheScreenAndSavesNothing() throws Exception {
        host.answer(new HashMap<>());
        PreCheckCameraActivity activity = open();

        File photo = File.createTempFile("door", ".jpg");
        Files.write(photo.toPath(), new byte[]{1});
        activity.onPhotoTaken(photo.getAbsolutePath());
        // The condition never becomes true, so this lets background work run for the full wait
        // before the assertions, without failing.
        PreCheckTestHost.await(() -> false);

        // An empty request log shows that the save was never sent once the upload got no answer.
        assertTrue(host.asked.isEmpty());
        // The counter stays at 0/2 because the photo was never added to the item.
        assertEquals("0/2", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        assertTrue(!activity.isFinishing());
    }
}
