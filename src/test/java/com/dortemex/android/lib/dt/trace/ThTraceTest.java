/*
 * Starts ThTrace with a local server as Api.HOST, takes the TracePlugin that Matrix registered,
 * and hands it the same FPS issue twice in a row. Exactly one upload to /log-report/app/trace must
 * arrive, carrying the issue JSON under fpsInfo and the appId. No second request may follow within
 * 500 ms.
 */
package com.dortemex.android.lib.dt.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.network.Api;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.tencent.matrix.Matrix;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.TracePlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Matrix trace: an FPS issue Matrix raises is reported once, a repeat within 3 s is dropped. */
@RunWith(RobolectricTestRunner.class)
public class ThTraceTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        Api.HOST = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fpsIssueIsReportedOnceWithinThreeSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        // One answer, for the single trace upload expected.
        server.enqueue(new MockResponse().setBody("{}"));
        ThTrace.init(app, new InitParameter("tms", "key").setChannel("store").setBuildCode("20250721"), new ThTraceConfig());
        // ThTrace.init is expected to have installed Matrix with a TracePlugin, and this fetches
        // that instance.
        TracePlugin plugin = Matrix.with().getPluginByClass(TracePlugin.class);

        plugin.onDetectIssue(fpsIssue());
        // The repeat comes right away, well inside 3 s, so it must be dropped.
        plugin.onDetectIssue(fpsIssue());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/log-report/app/trace", request.getPath());
        // The form body is URL-decoded so the JSON can be matched as text.
        String body = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("fpsInfo={\"detail\":\"FPS\""));
        assertTrue(body.contains("\"appId\":\"tms\""));
        // A 500 ms wait with nothing received confirms the duplicate was not sent.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    private static Issue fpsIssue() throws Exception {
        Issue issue = new Issue(new JSONObject().put("detail", "FPS").put("scene", "HomeActivity").put("dropLevel", 3));
        // The Trace_FPS tag marks the issue as an FPS one, while its JSON carries detail, scene
        // and dropLevel.
        issue.setTag("Trace_FPS");
        return issue;
    }
}
