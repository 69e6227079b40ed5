package com.dortemex.android.business.checkcar.precheck2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.checkcar.PreCheckTestHost;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import okhttp3.HttpUrl;

/** Pre-check v2, inner check: an item's exception photos are listed, one is deleted and the item saved, and the camera opens for more. */
@RunWith(RobolectricTestRunner.class)
public class PreCheckEditExceptionActivityTest {

    @Rule
    public final PreCheckTestHost host = new PreCheckTestHost();

    @Test
    public void aDeletedPhotoIsSavedAndTheCameraTakesMore() throws Exception {
        String savePath = HttpUrl.get(CheckCarInit.getInstance().getUrlManager().getSaveSinglePathUrl()).encodedPath();
        host.answer(Collections.singletonMap(savePath, "{}"));
        PreCheckItemModel item = JSON.parseObject("{\"displayName\":\"中控台\",\"serialNumber\":\"I9\",\"imgs\":["
                + "{\"url\":\"a.jpg\"},{\"url\":\"ok.jpg\",\"markerStatus\":1},{\"url\":\"b.jpg\"}]}", PreCheckItemModel.class);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PreCheckEditExceptionActivity.startActivity(caller, item, "PC1", "S2", "R3");
        PreCheckEditExceptionActivity activity = Robolectric.buildActivity(PreCheckEditExceptionActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_exception_img);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        PreCheckTestHost.await(() -> list.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();

        JSONObject saved = JSON.parseObject(host.asked.get(0).getBody().readUtf8());
        assertEquals("PC1", saved.getString("checkId"));
        assertEquals("[\"ok.jpg\",\"b.jpg\"]", JSON.toJSONString(saved.getJSONArray("images").stream()
                .map(o -> ((JSONObject) o).getString("url")).toArray()));
        assertEquals(1, list.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreCheckCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("2", String.valueOf(JSON.parseObject(camera.getStringExtra("preCheckItem"), PreCheckItemModel.class).getImgs().size()));
    }

    @Test
    public void anItemWithPartsIsSavedWithTheChoicesAndPhotosOfEveryPart() throws Exception {
        host.answer(Collections.singletonMap(HttpUrl.get(CheckCarInit.getInstance().getUrlManager().getSaveSinglePathUrl()).encodedPath(), "{}"));
        PreCheckItemModel lamps = JSON.parseObject("{\"serialNumber\":\"L0\",\"children\":["
                + "{\"serialNumber\":\"L1\",\"options\":[{\"optionSerialNumber\":\"O1\",\"chosen\":true}],\"imgs\":[{\"url\":\"a.jpg\"}]},"
                + "{\"serialNumber\":\"L2\",\"options\":[{\"optionSerialNumber\":\"O2\",\"chosen\":true}],\"imgs\":[{\"url\":\"b.jpg\"}]}]}", PreCheckItemModel.class);
        boolean[] saved = {false};

        PreCheckHelper.Companion.getInstance().saveSingleCheck(Robolectric.buildActivity(Activity.class).setup().get(), lamps, false, "PC1", "S2",
                () -> { saved[0] = true; return null; }, () -> null);
        PreCheckTestHost.await(() -> saved[0]);

        JSONObject body = JSON.parseObject(host.asked.get(0).getBody().readUtf8());
        assertEquals("L0", body.getString("itemSerialNumber"));
        assertEquals(2, body.getJSONArray("chooseOptions").size());
        assertEquals(2, body.getJSONArray("images").size());
    }
}
