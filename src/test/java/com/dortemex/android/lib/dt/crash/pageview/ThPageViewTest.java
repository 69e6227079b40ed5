package com.dortemex.android.lib.dt.crash.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.network.Api;
import com.dortemex.android.lib.dt.crash.whiteScreen.THWhiteScreenMonitor;
import com.dortemex.android.lib.dt.crash.whiteScreen.ThWhiteScreenMonitorConfig;
import com.dortemex.android.lib.util.android.ContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** L06 page views: visits counted by the white-screen monitor go out as one batch when the app goes to the background. */
@RunWith(RobolectricTestRunner.class)
public class ThPageViewTest {

    public static class OrderActivity extends Activity {
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        Api.HOST = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        ThPageView.destroy();
        server.shutdown();
    }

    @Test
    public void visitsAreBatchedWhenTheAppGoesToTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        ThWhiteScreenMonitorConfig config = new ThWhiteScreenMonitorConfig();
        config.isOn = true;
        config.samplingRate = 1;
        config.waitingTime = 600_000; // no screenshot check during this test
        THWhiteScreenMonitor.init(app, new InitParameter("tms", "key").setChannel("store"), config);
        THWhiteScreenMonitor.shouldEnableWhiteScreenSampling(config);
        ThPageView.onConfigReceived(new JSONObject().put("isOn", true).put("sampleInterval", 60),
                "tms", "key", "store", "20250721", "u1", "device-1");
        server.enqueue(new MockResponse().setBody("{}"));

        Robolectric.buildActivity(OrderActivity.class).setup().pause().stop();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/log-report/app/pageView/batch", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("tms", body.getJSONObject("appInfo").getString("appId"));
        assertEquals("device-1", body.getJSONObject("deviceInfo").getString("uuid"));
        JSONArray pages = body.getJSONArray("pageViewInfoList");
        assertEquals(1, pages.length());
        assertEquals(OrderActivity.class.getName(), pages.getJSONObject(0).getString("pageName"));
        assertEquals(1, pages.getJSONObject(0).getInt("visitCount"));
        assertTrue(pages.getJSONObject(0).getBoolean("whiteScreenDetectionEnabled"));
        assertTrue(ThPageView.getCachedPageViewList().isEmpty());
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void pageNamesDropQueriesButEnhancedWebViewsKeepIdAndPath() {
        assertEquals("https://m.example.com/order", ThPageView.normalizePageName("https://m.example.com/order?no=1"));
        assertEquals("/common/enhancedWebView?id=shop-service&path=/detail",
                ThPageView.normalizePageName("/common/enhancedWebView?token=x&path=/detail?no=2&id=shop-service"));
        assertEquals("/common/enhancedWebView", ThPageView.normalizePageName("/common/enhancedWebView?token=x"));
        assertEquals("?a=1", ThPageView.normalizePageName("?a=1"));
    }
}
