/*
 * Opens BatteryInstallPhotoActivity with a category list and a starting index, and checks that the
 * title follows the index. Submitting finishes the page and returns the whole list. A category
 * with a URL is marked uploaded, and one without a photo still goes back.
 */
package com.talvivia.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.talvivia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Battery installation photos by category; categories not shot don't block the result. */
@RunWith(RobolectricTestRunner.class)
public class BatteryInstallPhotoActivityTest {

    @Test
    public void opensOnTheChosenCategoryAndSubmitsTheListBack() {
        // data is JSON whose photoCategoryList is itself a JSON string, which is why it is escaped
        // twice. Index 1 picks the second category, 安装完成, and that category has no photoUrl.
        String data = "{\"currentCategoryIndex\":1,\"watermarks\":\"W\",\"photoCategoryList\":\"["
                + "{\\\"node\\\":\\\"carFrame\\\",\\\"displayName\\\":\\\"车架号\\\",\\\"photoUrl\\\":\\\"https://img/f.jpg\\\"},"
                + "{\\\"node\\\":\\\"finished\\\",\\\"displayName\\\":\\\"安装完成\\\"}]\"}";
        Intent intent = new Intent().putExtra("photoTitle", "电池安装").putExtra("data", data);
        ActivityController<BatteryInstallPhotoActivity> controller =
                Robolectric.buildActivity(BatteryInstallPhotoActivity.class, intent).setup();
        BatteryInstallPhotoActivity page = controller.get();
        // The title shows the display name of the category chosen by currentCategoryIndex, not the
        // photoTitle extra.
        assertEquals("安装完成", ((TextView) page.findViewById(R.id.tv_title_text)).getText().toString());

        // Submitting works even though the current category has no photo.
        page.findViewById(R.id.tv_submit_text).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        JSONArray list = JSON.parseArray(shadowOf(page).getResultIntent().getStringExtra("photoCategoryList"));
        assertEquals(2, list.size());
        assertEquals("https://img/f.jpg", list.getJSONObject(0).getString("photoUrl"));
        // The category that came with a photoUrl is returned with uploadSuccess set to true.
        assertTrue(list.getJSONObject(0).getBooleanValue("uploadSuccess"));
    }
}
