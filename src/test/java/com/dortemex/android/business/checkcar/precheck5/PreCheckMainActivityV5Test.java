/*
 * Covers the standard pre-check main page and the helper it uses to save one item. open()
 * registers the main-data answer, launches the page with a receiveId and waits until the step list
 * has rows, so each test starts from a loaded page. The first test follows the request, the car
 * header, the steps and the bottom button through to the detail page. The second shows that
 * unknown button codes hide the bottom bar. The third calls saveSingleCheck directly to see how an
 * item with child parts is flattened into one save body.
 */
package com.dortemex.android.business.checkcar.precheck5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.checkcar.PreCheckTestHost;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;
import com.dortemex.android.business.checkcar.precheck5.helper.StandardPreCheckHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Standard pre-check: the main page loads the order's pre-check, shows the car, its steps and buttons, and starts the check. */
@RunWith(RobolectricTestRunner.class)
public class PreCheckMainActivityV5Test {

    @Rule
    public final PreCheckTestHost host = new PreCheckTestHost();

    private PreCheckMainActivityV5 open(String mainData) throws Exception {
        // Here the path is resolved from a string resource through PreCheckTestHost.path, not read
        // from the URL manager.
        host.answer(Collections.singletonMap(PreCheckTestHost.path(R.string.business_checkcar_per_check_main_data_v1), mainData));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreCheckMainActivityV5.class).putExtra("receiveId", "88");
        PreCheckMainActivityV5 activity = Robolectric.buildActivity(PreCheckMainActivityV5.class, intent).setup().get();
        // The wait is on the adapter count, because this page stays open. If the load returns no
        // steps, the wait runs out and the later assertions fail.
        PreCheckTestHost.await(() -> ((RecyclerView) activity.findViewById(R.id.rv_check_recycler)).getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void theOrdersPreCheckIsShownAndTheCheckStarts() throws Exception {
        PreCheckMainActivityV5 activity = open("{\"checkId\":\"PC1\",\"userAndCarInfo\":{\"carPlate\":\"B12345\",\"plateNoRegion\":\"粤\","
                + "\"vehicle\":\"卡罗拉\",\"salesName\":\"1.2T\"},\"buttons\":[{\"code\":1,\"buttonName\":\"开始预检\"},{\"code\":2,\"buttonName\":\"报告\"}],"
                + "\"checkSteps\":[{\"stepId\":\"s1\",\"stepDisplayName\":\"外观\"},{\"stepId\":\"s2\",\"stepDisplayName\":\"内饰\"}]}");

        // The receiveId extra is sent as recId in the request body.
        assertEquals("88", JSON.parseObject(host.asked.get(0).getBody().readUtf8()).getString("recId"));
        // Plate region and number are joined with a space, so the region plus B12345 shows as the
        // region, a space, then B12345.
        assertEquals("粤 B12345", ((TextView) activity.findViewById(R.id.tvCarPlate)).getText().toString());
        // Vehicle and sales name are joined with a hyphen: the model name plus 1.2T becomes the
        // model name, a hyphen, then 1.2T.
        assertEquals("卡罗拉-1.2T", ((TextView) activity.findViewById(R.id.tvVehicle)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_check_recycler)).getAdapter().getItemCount());
        TextView operate = activity.findViewById(R.id.tb_bottom_operate);
        // The button with code 1 gives the bottom button its text, and code 2 makes the report
        // entry visible.
        assertEquals("开始预检", operate.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tb_pre_report).getVisibility());

        operate.performClick();
        // The start button opens the detail page with checkId from the loaded data and recId from
        // the opening intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreCheckDetailActivityV5.class.getName(), started.getComponent().getClassName());
        assertEquals("PC1", started.getStringExtra("checkId"));
        assertEquals("88", started.getStringExtra("recId"));
    }

    @Test
    public void withoutKnownButtonsTheBottomBarStaysHidden() throws Exception {
        // Code 9 is not a known button code, so the page builds no button from it.
        PreCheckMainActivityV5 activity = open("{\"checkId\":\"PC1\",\"buttons\":[{\"code\":9,\"buttonName\":\"?\"}],"
                + "\"checkSteps\":[{\"stepId\":\"s1\",\"stepDisplayName\":\"外观\"}]}");

        // The shadow and the whole bottom frame are hidden, not just left without text.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_shadow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_bottom_operate).getVisibility());
    }

    @Test
    public void anItemWithPartsIsSavedWithTheChoicesOfEveryPart() throws Exception {
        host.answer(Collections.singletonMap(PreCheckTestHost.path(R.string.business_checkcar_per_check_save_item), "true"));
        // saveSingleCheck gets a bare activity, so the save is tested apart from any pre-check
        // page.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // L0 is the parent and has no options of its own; L1 has one chosen and one unchosen
        // option, and L2 has one chosen option.
        PreCheckItemModel lamps = JSON.parseObject("{\"sv\":\"L0\",\"children\":["
                + "{\"sv\":\"L1\",\"options\":[{\"optionSv\":\"O1\",\"chosen\":true},{\"optionSv\":\"O2\",\"chosen\":false}]},"
                + "{\"sv\":\"L2\",\"options\":[{\"optionSv\":\"O3\",\"chosen\":true}]}]}", PreCheckItemModel.class);
        // A one-element array lets the lambda set a flag the test can read, since captured locals
        // must be effectively final.
        boolean[] saved = {false};

        // The first callback runs once the save has succeeded, and the test waits on it. Both
        // lambdas return null because they stand in for Kotlin functions returning Unit.
        StandardPreCheckHelper.Companion.getInstance().saveSingleCheck(activity, lamps, false, "PC1", "s3",
                () -> { saved[0] = true; return null; }, () -> null);
        PreCheckTestHost.await(() -> saved[0]);

        JSONObject body = JSON.parseObject(host.asked.get(0).getBody().readUtf8());
        // The body keeps the parent's sv as itemSv. chooseOptions collects only the chosen options
        // of every child, in order: O1 from L1, O2 dropped as unchosen, O3 from L2.
        assertEquals("L0", body.getString("itemSv"));
        JSONArray chosen = body.getJSONArray("chooseOptions");
        assertEquals(2, chosen.size());
        assertEquals("O1", chosen.getJSONObject(0).getString("optionSv"));
        assertEquals("O3", chosen.getJSONObject(1).getString("optionSv"));
    }
}
