/*
 * Starts ThCrash and THWhiteScreenMonitor against a MockWebServer with monitoring on, sampling
 * rate 1 and a 100 ms wait. It then shows an activity whose only content is a white view. A crash
 * upload must follow that names whiteScreen and the activity class and carries a multipart part
 * called image. Native graphics mode is on so the screenshot can be drawn. A second test checks
 * which SubConfig is chosen for a class name.
 */
package com.dortemex.android.lib.dt.crash.whiteScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.network.Api;
import com.dortemex.android.lib.dt.crash.ThCrash;
import com.dortemex.android.lib.util.android.ContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** White-screen detection: a page still blank after the waiting time is reported with its screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class THWhiteScreenMonitorTest {

    public static class BlankActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A plain white view fills the content, so the whole page is blank.
            View content = new View(this);
            content.setBackgroundColor(Color.WHITE);
            setContentView(content);
        }
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // HOST is static and shared by the monitors, so each test points it at its own server with
        // the trailing slash removed.
        Api.HOST = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void blankPageIsReportedAsWhiteScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        // Four empty answers are queued so each of up to four uploads gets a reply.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody("{}"));
        }
        InitParameter parameter = new InitParameter("tms", "key").setChannel("store");
        ThCrash.init(app, parameter);
        ThWhiteScreenMonitorConfig config = new ThWhiteScreenMonitorConfig();
        config.isOn = true;
        // With rate 1, sampling is expected to be on for every run, which the assertion below
        // checks.
        config.samplingRate = 1;
        config.waitingTime = 100;
        THWhiteScreenMonitor.init(app, parameter, config);
        assertTrue(THWhiteScreenMonitor.shouldEnableWhiteScreenSampling(config));

        Robolectric.buildActivity(BlankActivity.class).setup().visible();
        // Advances the main looper by 200 ms, past the 100 ms waiting time, so the blank check can
        // run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        RecordedRequest crash = null;
        // Takes requests until a crash upload appears, skipping others such as the app start. Each
        // wait lasts up to 5 s, and a null ends the loop.
        for (RecordedRequest r; (r = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if ("/log-report/app/crash".equals(r.getPath())) {
                crash = r;
                break;
            }
        }
        assertNotNull(crash);
        String body = crash.getBody().readUtf8();
        assertTrue(body.contains("whiteScreen"));
        assertTrue(body.contains(BlankActivity.class.getName()));
        // The screenshot goes out as a multipart field named image.
        assertTrue(body.contains("name=\"image\""));
    }

    @Test
    public void subConfigMatchesBySubstringAndTheFirstWins() {
        ThWhiteScreenMonitorConfig config = new ThWhiteScreenMonitorConfig();
        ThWhiteScreenMonitorConfig.SubConfig order = new ThWhiteScreenMonitorConfig.SubConfig();
        order.setSubConfigMatcher("Order");
        ThWhiteScreenMonitorConfig.SubConfig detail = new ThWhiteScreenMonitorConfig.SubConfig();
        detail.setSubConfigMatcher("OrderDetail");
        // The first SubConfig has no matcher and must be passed over.
        config.setSubConfigList(java.util.Arrays.asList(new ThWhiteScreenMonitorConfig.SubConfig(), order, detail));
        // Matching is by substring in list order, and Order is found in OrderDetailActivity before
        // OrderDetail is reached, so order wins over the closer match.
        assertEquals(order, config.findSubConfigByClassName("com.x.OrderDetailActivity"));
        assertEquals(null, config.findSubConfigByClassName("com.x.HomeActivity"));
        // A null class name finds no SubConfig.
        assertFalse(config.findSubConfigByClassName(null) != null);
    }
}
