/*
 * Lets the app start its monitors under Robolectric, then takes one activity through setup, pause
 * and stop so the app goes to the background. It reads the batch posted to the local
 * CheckCarServer, which must carry the app id and device uuid. Its last page entry must be
 * OrderActivity with one visit and white-screen detection on. A second test calls
 * ThPageView.normalizePageName directly on addresses with and without queries.
 */
package com.dortemex.android.lib.dt.crash.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.checkcar.CheckCarServer;
import com.talvivia.init.TmsEwEnvHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Page views: the app starts the white-screen monitor, whose page hook counts the visits; they go out as one batch when the app goes to the background. */
@RunWith(RobolectricTestRunner.class)
public class ThPageViewTest {

    public static class OrderActivity extends Activity {
    }

    /**
     * start(), answer() and request() serve the batch path and hand back what was posted there.
     */
    private final CheckCarServer server = new CheckCarServer();

    @After
    public void tearDown() {
        // destroy() runs after each test so the next one starts without this test's page counts.
        ThPageView.destroy();
        server.stop();
    }

    @Test
    public void visitsAreBatchedWhenTheAppGoesToTheBackground() throws Exception {
        server.start().answer("/log-report/app/pageView/batch", "{}");

        Robolectric.buildActivity(OrderActivity.class).setup().pause().stop();

        JSONObject body = new JSONObject(server.request("/log-report/app/pageView/batch").getBody().readUtf8());
        assertEquals(TmsEwEnvHelper.TMS_APP_ID, body.getJSONObject("appInfo").getString("appId"));
        assertEquals(LanHuGlobal.deviceId, body.getJSONObject("deviceInfo").getString("uuid"));
        JSONArray pages = body.getJSONArray("pageViewInfoList");
        // Only the last entry is checked, the one for the activity this test opened.
        JSONObject page = pages.getJSONObject(pages.length() - 1);
        assertEquals(OrderActivity.class.getName(), page.getString("pageName"));
        assertEquals(1, page.getInt("visitCount"));
        assertTrue(page.getBoolean("whiteScreenDetectionEnabled"));
    }

    @Test
    public void pageNamesDropQueriesButEnhancedWebViewsKeepIdAndPath() {
        // An ordinary page loses its whole query.
        assertEquals("https://m.example.com/order", ThPageView.normalizePageName("https://m.example.com/order?no=1"));
        // For enhancedWebView only id and path are kept, id first. The path drops its own query
        // (?no=2), and token is dropped.
        assertEquals("/common/enhancedWebView?id=shop-service&path=/detail",
                ThPageView.normalizePageName("/common/enhancedWebView?token=x&path=/detail?no=2&id=shop-service"));
        // With neither id nor path present, nothing after the path is kept.
        assertEquals("/common/enhancedWebView", ThPageView.normalizePageName("/common/enhancedWebView?token=x"));
        // A string that is only a query is returned unchanged.
        assertEquals("?a=1", ThPageView.normalizePageName("?a=1"));
    }
}
