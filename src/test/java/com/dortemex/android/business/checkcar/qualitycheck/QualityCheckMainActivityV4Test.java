/*
 * Drives the quality check main page against a CheckCarServer that is started and stopped around
 * each test. open() answers the main-data endpoint with one struct holding one item, whose option
 * JSON the test supplies. It then opens the page with a receiveId and waits until the page's
 * shown-item list has one entry. The tests follow the submit button from there. A normal answer
 * leads to a confirm dialog tagged showTHDialog and then a save request. An abnormal answer with
 * no rework reason stops before the dialog. A reminder popup answered alongside the main data is
 * read back from its dialog.
 */
package com.dortemex.android.business.checkcar.qualitycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.CrossQualityCheckRemindDialog;
import com.dortemex.android.lib.uikit.util.THUiKitThrottleClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/** The quality check list of a reception is loaded, answered and submitted. */
@RunWith(RobolectricTestRunner.class)
public class QualityCheckMainActivityV4Test {

    /**
     * The server here is a plain field managed by Before and After, not a Rule.
     */
    private final CheckCarServer server = new CheckCarServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // the button throttle remembers clicks by view id across tests (the test clock restarts)
        THUiKitThrottleClickUtils.clearAllClickRecords();
    }

    @After
    public void tearDown() {
        // Stopping in After shuts the server down even when an assertion has failed.
        server.stop();
    }

    private QualityCheckMainActivityV4 open(String option) throws Exception {
        // The option string is spliced into the options array, so each test picks its own answer;
        // resultWords Normal or AbNormal is what separates the two submit tests.
        server.answer(R.string.quality_main_data, "{\"checkId\":\"C1\",\"stepId\":\"S1\",\"hasBindOrder\":true,"
                + "\"userAndCarInfo\":{\"carPlate\":\"沪A12345\"},\"checkStructs\":[{\"displayName\":\"轮胎\",\"checkItems\":["
                + "{\"itemSerialNumber\":\"I1\",\"displayName\":\"胎压\",\"options\":[" + option + "]}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualityCheckMainActivityV4.class).putExtra("receiveId", "12");
        QualityCheckMainActivityV4 activity = Robolectric.buildActivity(QualityCheckMainActivityV4.class, intent).setup().get();
        // The wait is on the page's shown items, which fill once the main data has been parsed.
        CheckCarServer.await(() -> activity.getMShowItem().size() == 1);
        return activity;
    }

    @Test
    public void theAnsweredItemsAreSubmittedAfterConfirming() throws Exception {
        QualityCheckMainActivityV4 activity = open("{\"optionSerialNumber\":\"O1\",\"chosen\":true,\"resultWords\":[\"Normal\"]}");
        // server.request gives the recorded request for that endpoint, and the receiveId extra
        // appears in it as recId.
        assertEquals("12", JSON.parseObject(server.request(R.string.quality_main_data).getBody().readUtf8()).getString("recId"));
        assertEquals("沪A12345", ((TextView) activity.findViewById(R.id.layout_car_info).findViewById(R.id.tv_carNo)).getText().toString());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The save answer is registered just before the click, so it is in place before the
        // confirm button sends the save.
        server.answer(R.string.quality_save, "{}");
        activity.findViewById(R.id.btn_aqcmv4_submit_quality_check).performClick();
        CheckCarServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("showTHDialog") != null);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("showTHDialog");
        // The positive button btPos inside the tagged confirm dialog is what sends the save.
        confirm.getDialog().getWindow().getDecorView().findViewById(R.id.btPos).performClick();

        JSONObject saved = JSON.parseObject(server.request(R.string.quality_save).getBody().readUtf8());
        assertEquals("C1", saved.getString("checkId"));
        assertEquals("S1", saved.getString("stepId"));
        // The body carries the ids from the main data, plus each item's chosen options listed by
        // serial number.
        JSONObject item = saved.getJSONArray("itemResults").getJSONObject(0);
        assertEquals("I1", item.getString("itemSerialNumber"));
        assertEquals("O1", item.getJSONArray("chooseOptions").getJSONObject(0).getString("optionSerialNumber"));
        // The page finishes after the save answer arrives, so finishing is awaited first and then
        // asserted.
        CheckCarServer.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAbnormalAnswerWithoutReworkReasonIsNotSubmitted() throws Exception {
        QualityCheckMainActivityV4 activity = open("{\"optionSerialNumber\":\"O2\",\"chosen\":true,\"resultWords\":[\"AbNormal\"]}");

        activity.findViewById(R.id.btn_aqcmv4_submit_quality_check).performClick();
        // Idling the main looper lets any dialog the click queued be added before the test checks
        // that none exists.
        ShadowLooper.idleMainLooper();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("showTHDialog"));
        // The item is left incomplete, and that is what holds back the submit.
        assertFalse(activity.getMShowItem().get(0).getComplete());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aReminderWithoutButtonsStillShowsItsText() throws Exception {
        // The popup endpoint is answered before open() so the reminder is served while the page
        // loads; the empty buttons array is the case under test.
        server.answer(R.string.check_car_quality_get_quality_popups, "[{\"title\":\"复核提醒\",\"desc\":\"请复核轮胎螺栓\",\"canClose\":true,\"buttons\":[]}]");
        QualityCheckMainActivityV4 activity = open("{\"optionSerialNumber\":\"O1\",\"chosen\":true,\"resultWords\":[\"Normal\"]}");

        // remindText returns null until the reminder dialog exists, so it is polled.
        CheckCarServer.await(() -> remindText(activity) != null);
        assertEquals("请复核轮胎螺栓", remindText(activity));
    }

    /** the text of the reminder page on screen, or null while there is none */
    private static String remindText(QualityCheckMainActivityV4 activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // getDialog is null until the fragment has built its dialog, so such fragments are
            // passed over.
            if (fragment instanceof CrossQualityCheckRemindDialog && ((DialogFragment) fragment).getDialog() != null) {
                TextView content = ((DialogFragment) fragment).getDialog().getWindow().getDecorView().findViewById(R.id.tv_content);
                // A dialog without tv_content gives null, which keeps the wait going.
                return content == null ? null : content.getText().toString();
            }
        }
        return null;
    }
}
