/*
 * Checks the pre-check entry page, which asks the route endpoint where an order's pre-check lives
 * and then closes. open() registers the route answer, starts the page with the given extras and
 * waits for it to finish. The host records both the request and any page the entry asks it to
 * open.
 */
package com.dortemex.android.business.checkcar.precheck5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortemex.android.business.checkcar.PreCheckTestHost;
import com.dortemex.android.business.checkcar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The pre-check entry asks the server which page the order's pre-check is, opens it and closes. */
@RunWith(RobolectricTestRunner.class)
public class PreCheckTransitActivityTest {

    @Rule
    public final PreCheckTestHost host = new PreCheckTestHost();

    private PreCheckTransitActivity open(String routeAnswer, Intent intent) throws Exception {
        host.answer(Collections.singletonMap(PreCheckTestHost.path(R.string.business_checkcar_per_check_route), routeAnswer));
        // setClass points the caller's intent at the entry page and keeps the extras already put
        // on it.
        intent.setClass(RuntimeEnvironment.getApplication(), PreCheckTransitActivity.class);
        PreCheckTransitActivity activity = Robolectric.buildActivity(PreCheckTransitActivity.class, intent).setup().get();
        PreCheckTestHost.await(activity::isFinishing);
        return activity;
    }

    @Test
    public void theServersRouteForTheOrderIsOpenedAndTheEntryCloses() throws Exception {
        open("{\"routeUrl\":\"/th_flutter_router/checkCar/preCheck/motorDetail?recId=77\"}", new Intent().putExtra("recId", "77"));

        // recId goes out as a query parameter, not as a body field.
        assertEquals("77", host.asked.get(0).getRequestUrl().queryParameter("recId"));
        assertEquals(1, host.flutterOpened.size());
        // contains is used instead of equals, so the check holds whether or not the query part is
        // kept in the page name.
        assertTrue(host.flutterOpened.get(0).pageName().contains("/th_flutter_router/checkCar/preCheck/motorDetail"));
    }

    @Test
    public void aReceiveIdExtraWinsAndARefusalIsShownBeforeClosing() throws Exception {
        // With both extras set, receiveId 2 is the value sent. The error envelope's message
        // becomes the toast, and no page is opened.
        open("{\"code\":40001,\"message\":\"工单不存在\",\"data\":\"工单不存在\"}",
                new Intent().putExtra("recId", "1").putExtra("receiveId", "2"));

        assertEquals("2", host.asked.get(0).getRequestUrl().queryParameter("recId"));
        assertTrue(host.flutterOpened.isEmpty());
        assertEquals("工单不存在", ShadowToast.getTextOfLatestToast());
    }
}
