/*
 * Hosts CarWashWorkFragment in a bare FragmentActivity against a local server to check the
 * work-standards load and its tabs. It also calls CarWashHelper.doGoNextStep directly to check the
 * next-step request body and the callback for success and for a null answer.
 */
package com.dortemex.android.business.checkcar.wash;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.wash.fragment.CarWashWorkFragment;
import com.dortemex.android.business.checkcar.wash.helper.CarWashHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Car wash, work node: the work standards of a wash order are shown, and finishing a node
 * asks the server for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class CarWashWorkTest {

    private final CheckCarServer server = new CheckCarServer();
    /**
     * Created fresh in setUp so each test gets its own activity to host fragments and to pass as
     * the helper's context.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theWorkNodeShowsTheCorePointsOfEachProject() throws Exception {
        // Two projects with empty core-point lists are enough to get two adapter items and a tab
        // bar.
        server.answer(R.string.business_check_car_wash_get_work_standards,
                "[{\"projectName\":\"精洗\",\"workCorePointList\":[]},{\"projectName\":\"打蜡\",\"workCorePointList\":[]}]");
        // The arguments are the recId, the serviceId and the node key; the first two come back in
        // the request query.
        CarWashWorkFragment work = CarWashWorkFragment.newInstance("12", "S1", "work");
        // commitNow attaches the fragment synchronously, so getView is ready before the visibility
        // hint.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, work).commitNow();
        // the wash page's pager shows the node: it loads when it becomes visible
        work.setUserVisibleHint(true);

        RecordedRequest asked = server.request(R.string.business_check_car_wash_get_work_standards);
        assertEquals("S1", asked.getRequestUrl().queryParameter("serviceId"));
        assertEquals("12", asked.getRequestUrl().queryParameter("recId"));
        RecyclerView corePoints = work.getView().findViewById(R.id.rv_work_core_point);
        // The two items match the two projects in the answer.
        CheckCarServer.await(() -> corePoints.getAdapter().getItemCount() == 2);
        // two projects: a tab for each
        assertEquals(View.VISIBLE, work.getView().findViewById(R.id.fl_tab_bar_work_core_point).getVisibility());
    }

    @Test
    public void finishingANodeReportsTheNextNodeOrTheFailure() throws Exception {
        // The list is synchronized because await polls it while the callback adds to it.
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        server.answer(R.string.business_check_car_wash_service_next_step, "{\"nextNodeKey\":\"acceptance\"}");

        // The null argument is passed through as is; the callback gets a success flag and the next
        // node key.
        CarWashHelper.doGoNextStep(host, "12", "S1", "work", null, (ok, next) -> results.add(ok + " " + next));
        CheckCarServer.await(() -> !results.isEmpty());

        // The next-step request sends recId, serviceId and the current node key in a JSON body.
        JSONObject sent = JSON.parseObject(server.request(R.string.business_check_car_wash_service_next_step).getBody().readUtf8());
        assertEquals("12", sent.getString("recId"));
        assertEquals("S1", sent.getString("serviceId"));
        assertEquals("work", sent.getString("curNodeKey"));
        // A successful answer gives "true acceptance", the flag followed by nextNodeKey.
        assertEquals("[true acceptance]", results.toString());

        // A null answer body is the failure case for the same endpoint.
        server.answer(R.string.business_check_car_wash_service_next_step, null);
        results.clear();
        CarWashHelper.doGoNextStep(host, "12", "S1", "work", null, (ok, next) -> results.add(ok + " " + next));
        CheckCarServer.await(() -> !results.isEmpty());
        // On failure the callback gets false and a null next node.
        assertEquals("[false null]", results.toString());
    }
}
