/*
 * Tests the v2 check-item search screen, with OnlineCheckTestHost standing in for the server and
 * its endpoints looked up by path. Typing into the search box sends a query with condition,
 * checkId and targetType. The answer fills a list of groups, each holding a nested list of items.
 * Clicking an item posts an add request and then finishes the screen with RESULT_OK. Searches are
 * also kept as a history in preferences, and a search with no groups switches to the empty view.
 */
package com.dortemex.android.business.checkcar.online2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckHistoryRecordModel;
import com.dortemex.android.lib.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Online check v2: searching the check items of a check and adding one from the results.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckCarSearchActivityTest {

    /**
     * The endpoint paths are resolved in setUp from the URL provider methods, after the host has
     * started.
     */
    private String SEARCH;
    private String ADD;

    private final OnlineCheckTestHost host = new OnlineCheckTestHost();

    @Before
    public void setUp() throws Exception {
        host.start();
        SEARCH = OnlineCheckTestHost.path(u -> u.getItemGroupSearch());
        ADD = OnlineCheckTestHost.path(u -> u.getAddCheckItem());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Opens the screen for check C100 with the int targetType 9, which the search sends as the
     * query string 9.
     */
    private CheckCarSearchActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckCarSearchActivity.class);
        intent.putExtra("checkId", "C100");
        intent.putExtra("targetType", 9);
        return Robolectric.buildActivity(CheckCarSearchActivity.class, intent).setup().get();
    }

    @Test
    public void aKeywordIsSearchedAndAPickedItemIsAddedToTheCheck() throws Exception {
        CheckCarSearchActivity activity = open();
        // Typing starts the search, so the answer is registered before setText.
        host.answer(SEARCH, "{\"groupResultList\":[{\"type\":2,\"name\":\"检查项\",\"itemList\":["
                + "{\"name\":\"刹车片\",\"type\":2,\"id\":11,\"sv\":\"sv-11\",\"checked\":false}]}]}");
        ((EditText) activity.findViewById(R.id.search_edit)).setText("刹车");

        // The recorded request gives the query parameters exactly as the screen built them.
        HttpUrl search = host.awaitRequest(SEARCH).getRequestUrl();
        assertEquals("刹车", search.queryParameter("condition"));
        assertEquals("C100", search.queryParameter("checkId"));
        assertEquals("9", search.queryParameter("targetType"));

        RecyclerView results = activity.findViewById(R.id.rv_check_car_search_result);
        OnlineCheckTestHost.await(() -> results.getAdapter().getItemCount() == 1);
        // The single group row holds its items in its own RecyclerView, so the click target is the
        // first row of that inner list.
        RecyclerView group = OnlineCheckTestHost.row(results, 0).findViewById(R.id.rv_sub_search_result);
        View item = OnlineCheckTestHost.row(group, 0);
        // The add answer is simply true, and it is registered before the click that sends the
        // request.
        host.answer(ADD, "true");
        item.performClick();

        RecordedRequest add = host.awaitRequest(ADD);
        String body = add.getBody().readUtf8();
        // The numeric id 11 is sent as the string 11, together with optType 1, the check id and
        // the item's sv as itemSV.
        assertTrue(body, body.contains("\"itemId\":\"11\"") && body.contains("\"checkId\":\"C100\"")
                && body.contains("\"optType\":\"1\"") && body.contains("\"itemSV\":\"sv-11\""));
        // Finishing follows the add answer, so the test waits for it instead of asserting at once.
        OnlineCheckTestHost.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFullHistoryKeepsTheNewestSearch() throws Exception {
        // Seeds twenty entries, 旧1 to 旧20 with the oldest first, as a JSON array under the history
        // key.
        StringBuilder history = new StringBuilder("[");
        for (int i = 1; i <= 20; i++) {
            history.append(i == 1 ? "" : ",").append("{\"searchContent\":\"旧").append(i).append("\"}");
        }
        PreferenceUtil.setString(RuntimeEnvironment.getApplication(), CheckCarSearchActivity.CHECK_CAR_SEARCH_HISTORY, history.append("]").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckCarSearchActivity.class);
        intent.putExtra("checkId", "C100");
        intent.putExtra("targetType", 9);
        // The controller is kept so that the screen can be taken through destroy before the
        // history is read.
        ActivityController<CheckCarSearchActivity> controller = Robolectric.buildActivity(CheckCarSearchActivity.class, intent).setup();
        CheckCarSearchActivity activity = controller.get();
        host.answer(SEARCH, "{\"groupResultList\":[{\"type\":2,\"name\":\"检查项\",\"itemList\":["
                + "{\"name\":\"刹车片\",\"type\":2,\"id\":11,\"sv\":\"sv-11\",\"checked\":false}]}]}");
        ((EditText) activity.findViewById(R.id.search_edit)).setText("刹车");
        host.awaitRequest(SEARCH);
        RecyclerView results = activity.findViewById(R.id.rv_check_car_search_result);
        OnlineCheckTestHost.await(() -> results.getAdapter().getItemCount() == 1);
        RecyclerView group = OnlineCheckTestHost.row(results, 0).findViewById(R.id.rv_sub_search_result);
        host.answer(ADD, "true");
        OnlineCheckTestHost.row(group, 0).performClick();
        host.awaitRequest(ADD);
        OnlineCheckTestHost.await(activity::isFinishing);
        // The history is read only after the screen is destroyed.
        controller.pause().stop().destroy();

        List<OnlineCheckHistoryRecordModel> kept = JSON.parseArray(PreferenceUtil.getString(RuntimeEnvironment.getApplication(),
                CheckCarSearchActivity.CHECK_CAR_SEARCH_HISTORY, "[]"), OnlineCheckHistoryRecordModel.class);
        // With the cap of 20 reached, the oldest entry is dropped: 20 old entries plus 1 new one
        // minus 旧1 gives 20, starting at 旧2 and ending with 刹车.
        assertEquals(20, kept.size());
        assertEquals("旧2", kept.get(0).getSearchContent());
        assertEquals("刹车", kept.get(19).getSearchContent());
    }

    @Test
    public void aSearchWithNoGroupsShowsTheEmptyState() throws Exception {
        CheckCarSearchActivity activity = open();
        // An empty groupResultList is the no-result case.
        host.answer(SEARCH, "{\"groupResultList\":[]}");
        ((EditText) activity.findViewById(R.id.search_edit)).setText("无此项");
        host.awaitRequest(SEARCH);
        View empty = activity.findViewById(R.id.business_checkcar_layout_empty_search_result);
        View results = activity.findViewById(R.id.rv_check_car_search_result);
        // Waits for the result list to become GONE, then checks that the empty view shows instead
        // and that the screen stays open.
        OnlineCheckTestHost.await(() -> results.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
