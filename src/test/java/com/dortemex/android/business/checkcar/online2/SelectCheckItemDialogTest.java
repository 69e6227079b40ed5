/*
 * Tests the add-items dialog against the local server, hosted in a bare FragmentActivity. setUp
 * queues the group list and opens the dialog. It checks that the list request carries checkId and
 * targetType, then waits for the right-hand list. pick queues one save answer, clicks a row and
 * waits until the request is sent and its reply is handled. Each test checks the request bodies in
 * order, the checked flags, the group counts in the left list and the single value passed to the
 * callback when the dialog closes.
 */
package com.dortemex.android.business.checkcar.online2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.adapter.RightAdapter;
import com.dortemex.android.business.checkcar.online2.dialog.SelectCheckItemDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Online check v2: the add-items dialog lists a check's suggested items and packages by
 * group; picking one saves it to the check, ticks it and counts it on its group; closing reports
 * whether anything was added.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCheckItemDialogTest {

    /**
     * Resolved in setUp rather than at declaration, because the URL manager is only reachable
     * after the host has initialised the app.
     */
    private String LIST;
    private String ADD;
    /**
     * There are two groups: suggested items of type 2 with 12 already checked, and a package of
     * type 3 with id 21. Flattened with their titles, this gives five rows.
     */
    private static final String GROUPS = "[{\"name\":\"推荐检查项\",\"type\":2,\"checkCount\":0,\"itemList\":["
            + "{\"name\":\"刹车片\",\"type\":2,\"id\":11,\"sv\":\"s11\",\"checked\":false,\"enable\":true},"
            + "{\"name\":\"轮胎\",\"type\":2,\"id\":12,\"sv\":\"s12\",\"checked\":true,\"enable\":true}]},"
            + "{\"name\":\"检查包\",\"type\":3,\"checkCount\":0,\"itemList\":["
            + "{\"name\":\"保养包\",\"type\":3,\"id\":21,\"sv\":\"s21\",\"checked\":false,\"enable\":true,\"checkItemList\":[\"机油\",\"滤芯\"]}]}]";

    private final OnlineCheckTestHost host = new OnlineCheckTestHost();
    /**
     * Collects every value the dialog passes to its callback, so a test can check it was called
     * exactly once and with what.
     */
    private final List<String> reported = new ArrayList<>();
    private SelectCheckItemDialog dialog;
    private RecyclerView right;

    @Before
    public void setUp() throws Exception {
        host.start();
        LIST = OnlineCheckTestHost.path(u -> u.getAddCheckItemList());
        ADD = OnlineCheckTestHost.path(u -> u.getAddCheckItem());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Queued before show, because the dialog asks for its list as soon as it is shown.
        host.answer(LIST, GROUPS);
        dialog = SelectCheckItemDialog.newInstance();
        // Here 2 is the value sent as targetType and C100 the checkId, as the list request URL
        // below confirms.
        dialog.setData(activity, 2, "", "C100", "R1", false, false, reported::add);
        dialog.show("select", activity.getSupportFragmentManager());
        HttpUrl list = host.awaitRequest(LIST).getRequestUrl();
        assertEquals("C100", list.queryParameter("checkId"));
        assertEquals("2", list.queryParameter("targetType"));
        right = dialog.getView().findViewById(R.id.rv_sort_right);
        OnlineCheckTestHost.await(() -> right.getAdapter() != null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void pick(int position, String saved) throws Exception {
        host.answer(ADD, saved);
        // The count taken before the click lets the wait below see only the request this click
        // produces.
        int before = host.bodies(ADD).size();
        OnlineCheckTestHost.row(right, position).performClick();
        OnlineCheckTestHost.await(() -> host.bodies(ADD).size() > before);
        // the answer is handled on the main looper once it arrives
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aPickedItemAndAPickedPackageAreSavedTickedAndCounted() throws Exception {
        // Rows 0 and 3 are the group titles, so the positions picked below are 1 and 4.
        RightAdapter adapter = (RightAdapter) right.getAdapter();
        // rows: group title, 刹车片, 轮胎, group title, 保养包
        assertEquals(5, adapter.getItemCount());
        // Row 1 is item 11. A save answered true must tick it, and its request must say optType 1
        // with itemType 2.
        pick(1, "true");
        // Row 4 is package 21. Its request carries itemType 3.
        pick(4, "true");

        String item = host.bodies(ADD).get(0);
        String pkg = host.bodies(ADD).get(1);
        assertTrue(item, item.contains("\"itemId\":\"11\"") && item.contains("\"itemType\":\"2\"")
                && item.contains("\"optType\":\"1\"") && item.contains("\"checkId\":\"C100\""));
        assertTrue(pkg, pkg.contains("\"itemId\":\"21\"") && pkg.contains("\"itemType\":\"3\""));
        // Both picked rows are ticked once their saves succeed.
        assertTrue(adapter.getData().get(1).checked);
        assertTrue(adapter.getData().get(4).checked);
        RecyclerView left = dialog.getView().findViewById(R.id.rv_sort_left);
        // The left list is laid out before its data is read.
        OnlineCheckTestHost.layOut(left);
        // The first group's count goes from 0 to 1, counting only the item picked in this test.
        // Item 12 was already checked but is not included in the count.
        assertEquals(1, ((com.dortemex.android.business.checkcar.online2.adapter.LeftAdapter) left.getAdapter()).getData().get(0).checkCount);

        dialog.getView().findViewById(R.id.btn_bclsci_confirm).performClick();
        OnlineCheckTestHost.await(() -> !reported.isEmpty());
        // Exactly one report, ADD, arrives after confirm, because at least one pick was saved.
        assertEquals(List.of("ADD"), reported);
    }

    @Test
    public void anItemTheServerDoesNotSaveStaysUnpickedAndNothingIsReportedAdded() throws Exception {
        pick(1, "false");
        RightAdapter adapter = (RightAdapter) right.getAdapter();
        // A save answered false leaves item 11 unticked.
        assertFalse(adapter.getData().get(1).checked);

        pick(2, "true");
        // Index 1 is the second save request, the one for row 2, because the refused first request
        // was still recorded.
        String removal = host.bodies(ADD).get(1);
        // Item 12 came checked, so clicking it sends optType 0, a removal, and the removal
        // succeeds.
        assertTrue(removal, removal.contains("\"itemId\":\"12\"") && removal.contains("\"optType\":\"0\""));
        assertFalse(adapter.getData().get(2).checked);

        dialog.getView().findViewById(R.id.iv_select_check_item_dialog_close).performClick();
        OnlineCheckTestHost.await(() -> !reported.isEmpty());
        // The close reports DELETE because the only change that stuck was a removal.
        assertEquals(List.of("DELETE"), reported);
        assertEquals(View.VISIBLE, right.getVisibility());
    }
}
