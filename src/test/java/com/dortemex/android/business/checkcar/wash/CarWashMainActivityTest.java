/*
 * Opens the car-wash process of an order against a local server whose service-nodes answer has one
 * node in progress. It then checks the request's query, the pager page, the title and the
 * fragments behind two slots.
 */
package com.dortemex.android.business.checkcar.wash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.wash.fragment.CarWashOtherFragment;
import com.dortemex.android.business.checkcar.wash.fragment.CarWashWorkFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/** The car-wash process of an order opens on the node in progress. */
@RunWith(RobolectricTestRunner.class)
public class CarWashMainActivityTest {

    @Rule
    public final CheckCarServer server = new CheckCarServer();

    @Test
    public void theProcessOpensOnTheNodeInProgress() throws Exception {
        // Of the five nodes, the third is the only one with active 1; the first two have 2 and the
        // last two have 0.
        server.answer(R.string.business_check_car_wash_service_nodes, "{\"recordStatus\":\"2Working\",\"nodeList\":["
                + "{\"nodeKey\":\"JD\",\"nodeName\":\"接单\",\"active\":2},{\"nodeKey\":\"YJ\",\"nodeName\":\"预检\",\"active\":2},"
                + "{\"nodeKey\":\"SG\",\"nodeName\":\"施工\",\"active\":1},{\"nodeKey\":\"YS\",\"nodeName\":\"验收\",\"active\":0},"
                + "{\"nodeKey\":\"JS\",\"nodeName\":\"结算\",\"active\":0}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarWashMainActivity.class)
                .putExtra("recId", "12").putExtra("serviceId", "S1");
        // The recId and serviceId extras are strings here and come back as query parameters.
        CarWashMainActivity activity = Robolectric.buildActivity(CarWashMainActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager adapter is set only after the node list arrives, so a non-null adapter means
        // the answer has been applied.
        CheckCarServer.await(() -> pager.getAdapter() != null);

        RecordedRequest nodes = server.request(R.string.business_check_car_wash_service_nodes);
        assertEquals("S1", nodes.getRequestUrl().queryParameter("serviceId"));
        assertEquals("12", nodes.getRequestUrl().queryParameter("recId"));
        // Page index 2 is the third node, the one with active 1.
        assertEquals(2, pager.getCurrentItem());
        // The title shows that node's nodeName.
        assertEquals("施工", ((TextView) activity.findViewById(R.id.tv_title_text)).getText().toString());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof CarWashWorkFragment);
        // the order and settlement slots are the pages the app's check-car service hands out
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof CarWashOtherFragment);
    }
}
