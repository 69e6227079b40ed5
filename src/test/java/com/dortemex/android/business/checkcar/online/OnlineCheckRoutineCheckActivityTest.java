/*
 * Exercises the v1 routine check page for one module against a MockWebServer. The server serves
 * the module tree from check_item and records every save_check_items body. The module field is
 * read on each request, so a test can swap in another tree before building the page. The first
 * test checks the listed rows and the content of a save; the second checks where a group's hidden
 * rows are inserted when one of its rows is expanded. await idles the main looper while polling so
 * that main-thread callbacks can land.
 */
package com.dortemex.android.business.checkcar.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.model.SubCheckItemModel;
import com.talvivia.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Online check v1: a module's rows are listed, and saving sends its chosen options and the row photos. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCheckRoutineCheckActivityTest {

    /**
     * Module 9 has two groups. Group 1's row 11 is expanded, has the error image a.jpg and two
     * options, 101 chosen and 102 not. Group 2's only row, 21, is collapsed.
     */
    private static final String MODULE = "{\"code\":10000,\"message\":\"ok\",\"data\":{\"pkId\":9,\"children\":["
            + "{\"pkId\":1,\"displayName\":\"灯光\",\"children\":[{\"pkId\":11,\"displayName\":\"前大灯\",\"expansion\":true,"
            + "\"errorImages\":[\"a.jpg\"],\"checkSubItems\":[{\"checkSubItemId\":101,\"checkItemMainId\":11,\"listItemType\":2,"
            + "\"prefix\":\"正常\",\"chosen\":true,\"edit\":true},{\"checkSubItemId\":102,\"checkItemMainId\":11,\"listItemType\":2,\"prefix\":\"损坏\"}]}]},"
            + "{\"pkId\":2,\"displayName\":\"轮胎\",\"children\":[{\"pkId\":21,\"displayName\":\"胎压\",\"expansion\":false}]}]}}";

    /** Group 1 shows A and C of A, B, C; group 2 shows X and Y. */
    private static final String TWO_GROUPS = "{\"code\":10000,\"message\":\"ok\",\"data\":{\"pkId\":9,\"children\":["
            + "{\"pkId\":1,\"displayName\":\"灯光\",\"children\":[{\"pkId\":11,\"displayName\":\"A\",\"expansion\":true},"
            + "{\"pkId\":12,\"displayName\":\"B\",\"expansion\":false},{\"pkId\":13,\"displayName\":\"C\",\"expansion\":true}]},"
            + "{\"pkId\":2,\"displayName\":\"轮胎\",\"children\":[{\"pkId\":21,\"displayName\":\"X\",\"expansion\":true},"
            + "{\"pkId\":22,\"displayName\":\"Y\",\"expansion\":true}]}]}}";

    private final MockWebServer server = new MockWebServer();
    /**
     * The list is synchronized because the dispatcher thread appends to it and the test thread
     * reads it.
     */
    private final List<String> saved = Collections.synchronizedList(new ArrayList<>());
    /**
     * The field is volatile because the dispatcher thread reads it while a test may replace it.
     */
    private volatile String module = MODULE;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // module is read when the request is answered, so a value set in a test before the
                // page loads takes effect.
                if (request.getPath().endsWith("/checkCar/check_item")) {
                    return new MockResponse().setBody(module);
                }
                if (request.getPath().endsWith("/checkCar/save_check_items")) {
                    saved.add(request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"code\":10000,\"message\":\"ok\",\"data\":\"\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("talvivia.host", server.url("/").toString());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        app.initAfterAuth();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("talvivia.host");
        server.shutdown();
    }

    @Test
    public void aModulesRowsAreListedAndSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineCheckRoutineCheckActivity.class)
                .putExtra("recId", "R1").putExtra("checkId", "C7").putExtra("checkItemId", 9);
        // checkItemId is passed as the int 9, matching the module's pkId, and it comes back in the
        // save body as checkModuleId.
        OnlineCheckRoutineCheckActivity page = Robolectric.buildActivity(OnlineCheckRoutineCheckActivity.class, intent).setup().get();
        RecyclerView rows = page.findViewById(R.id.rv_routine_check);
        // Waits only for a non-empty list rather than an exact count, so a wrong count fails the
        // assertion below instead of timing out.
        await(() -> rows.getAdapter().getItemCount() > 0);
        // the expanded row of the first group, and the collapsed second group's placeholder
        assertEquals(2, rows.getAdapter().getItemCount());

        // Saving sends the choices held by the loaded rows, so it must come after the load.
        page.findViewById(R.id.qrb_save).performClick();
        await(() -> !saved.isEmpty());
        String body = saved.get(0);
        assertTrue(body, body.contains("\"checkId\":\"C7\"") && body.contains("\"checkModuleId\":9"));
        // Only chosen options are sent: 101 is present and 102 is absent.
        assertTrue(body, body.contains("\"checkSubItemId\":101") && !body.contains("\"checkSubItemId\":102"));
        // The row's error image and its main item id travel with the saved option.
        assertTrue(body, body.contains("a.jpg") && body.contains("\"checkItemMainId\":11"));
    }

    @Test
    public void expandingAGroupKeepsItsRowsBeforeTheNextGroup() throws Exception {
        // The tree is swapped before the page is built, so the first load already serves the
        // two-group tree.
        module = TWO_GROUPS;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineCheckRoutineCheckActivity.class)
                .putExtra("recId", "R1").putExtra("checkId", "C7").putExtra("checkItemId", 9);
        OnlineCheckRoutineCheckActivity page = Robolectric.buildActivity(OnlineCheckRoutineCheckActivity.class, intent).setup().get();
        RecyclerView rows = page.findViewById(R.id.rv_routine_check);
        await(() -> rows.getAdapter().getItemCount() > 0);
        // The assertion after expanding reads this same list object, so the insertion must happen
        // in the adapter's own data list.
        List<SubCheckItemModel> shown = ((BaseQuickAdapter<SubCheckItemModel, ?>) rows.getAdapter()).getData();
        // At first only rows with expansion true are listed: A and C of group 1, then X and Y of
        // group 2.
        assertEquals("[A, C, X, Y]", names(shown));

        // C is the last shown row of its group: expanding it shows the whole group in its place
        page.expandCheckItem(shown.get(1), 1);
        // B is inserted between A and C, and X and Y stay after it, so group 1's rows remain
        // together and in their original order.
        assertEquals("[A, B, C, X, Y]", names(shown));
    }

    /**
     * Joins display names in list order; for example, rows A and C give [A, C].
     */
    private static String names(List<SubCheckItemModel> rows) {
        List<String> names = new ArrayList<>();
        for (SubCheckItemModel row : rows) {
            names.add(row.getDisplayName());
        }
        return names.toString();
    }

    /**
     * Tries up to 500 times, sleeping 10 ms and then idling the main looper for 10 ms. On timeout
     * it returns quietly and leaves the next assertion to fail.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }
}
