/*
 * Tests the abnormal-item self-check screen against a local server addressed by literal paths
 * rather than string resources. open() serves one item whose option with value 1 is selected or
 * not, then waits until the list holds the row and its footer. The tests cover three cases: submit
 * with an answered item sends saveType 2 and finishes; an unanswered item blocks the submit button
 * while the save button still sends saveType 1; back on a page whose main data never arrived
 * finishes without saving.
 */
package com.dortemex.android.business.checkcar.qualitycheck.selfcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.checkcar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The abnormal items of the online check are self-checked and submitted. */
@RunWith(RobolectricTestRunner.class)
public class QualitySelfCheckActivityTest {

    /**
     * Endpoint paths used both to register answers and to find recorded requests.
     */
    private static final String MAIN = "/md-online-check/lan-hu-app/self-check/main-data";
    private static final String SAVE = "/md-online-check/lan-hu-app/self-check/save";
    /**
     * As a JUnit rule, the server wraps each test, so this class has no explicit start and stop
     * calls.
     */
    @Rule
    public final CheckCarServer server = new CheckCarServer();

    /**
     * The answered flag is written straight into the JSON as the selected value of the option with
     * value 1.
     */
    private QualitySelfCheckActivity open(boolean answered) throws Exception {
        // The served item carries errorOptionSv and repairTypeValue, which the submit test expects
        // back in saveItems.
        server.answer(MAIN, "{\"onlineCheckId\":\"OC1\",\"repairTypeList\":[{\"typeName\":\"更换\",\"typeValue\":1}],\"itemList\":["
                + "{\"itemId\":\"1\",\"itemName\":\"刹车片\",\"itemType\":2,\"errorOptionSv\":\"E1\",\"repairTypeValue\":1,"
                + "\"checkOptions\":[{\"value\":0,\"selected\":false},{\"value\":1,\"selected\":" + answered + "}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualitySelfCheckActivity.class).putExtra("recId", 12);
        QualitySelfCheckActivity activity = Robolectric.buildActivity(QualitySelfCheckActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // one item row and the footer
        CheckCarServer.await(() -> list.getAdapter().getItemCount() == 2);
        return activity;
    }

    @Test
    public void theAnsweredItemsAreSubmittedForTheOnlineCheck() throws Exception {
        QualitySelfCheckActivity activity = open(true);
        // The main-data request carries recId as a query string, so the int extra 12 is read back
        // as "12".
        assertEquals("12", server.request(MAIN).getRequestUrl().queryParameter("recId"));
        server.answer(SAVE, "true");

        // trb_three is the submit action; the request it sends carries saveType 2.
        activity.findViewById(R.id.trb_three).performClick();

        JSONObject saved = JSON.parseObject(server.request(SAVE).getBody().readUtf8());
        assertEquals(2, saved.getIntValue("saveType"));
        assertEquals("OC1", saved.getString("onlineCheckId"));
        JSONObject item = saved.getJSONArray("saveItems").getJSONObject(0);
        // checkOptionValue is the value of the selected option, 1 in this data.
        assertEquals(1, item.getIntValue("checkOptionValue"));
        assertEquals("E1", item.getString("errorOptionSv"));
        CheckCarServer.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnansweredItemStopsTheSubmitButNotTheSave() throws Exception {
        // No option is selected, so the item counts as unanswered.
        QualitySelfCheckActivity activity = open(false);
        server.answer(SAVE, "true");

        // trb_three is clicked first and tlb_three second. The single SAVE request counted below
        // must therefore come from tlb_three with saveType 1.
        activity.findViewById(R.id.trb_three).performClick();
        activity.findViewById(R.id.tlb_three).performClick();

        JSONObject saved = JSON.parseObject(server.request(SAVE).getBody().readUtf8());
        assertEquals(1, saved.getIntValue("saveType"));
        // The unanswered item is left out, so saveItems is an empty array rather than missing.
        assertEquals(0, saved.getJSONArray("saveItems").size());
        // Exactly one SAVE request means the submit click sent nothing.
        assertEquals(1, server.requests.stream().filter(r -> r.getRequestUrl().encodedPath().equals(SAVE)).count());
    }

    @Test
    public void backLeavesAPageWhoseCheckDidNotLoad() throws Exception {
        // the main data is not answered, so the page has no online check to save
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualitySelfCheckActivity.class).putExtra("recId", 12);
        // No MAIN answer is registered, so the load gets no check data.
        QualitySelfCheckActivity activity = Robolectric.buildActivity(QualitySelfCheckActivity.class, intent).setup().get();
        // Taking the MAIN request confirms the load was attempted before back is pressed.
        server.request(MAIN);

        // Back is sent as a key event to onKeyDown, the path the screen handles back through.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        CheckCarServer.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // A page without a loaded check finishes without trying to save.
        assertTrue(server.requests.stream().noneMatch(r -> r.getRequestUrl().encodedPath().equals(SAVE)));
    }
}
