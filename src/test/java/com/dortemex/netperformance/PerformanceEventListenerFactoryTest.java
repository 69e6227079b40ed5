/*
 * Runs real OkHttp calls against MockWebServer with a PerformanceEventListenerFactory whose hooks
 * are fixed by factory(debug, rate). Tracked events land in tracked and per-request stats land in
 * stats. With debug on, a call at rate 0 is still tracked with its timings. With debug off at rate
 * 0, a call only reaches the RequestStatsListener. Listener callbacks may arrive on OkHttp
 * threads, hence the synchronized lists and the waiting in call.
 */
package com.dortemex.netperformance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PerformanceEventListenerFactoryTest {

    private final MockWebServer server = new MockWebServer();
    private final List<JSONObject> tracked = Collections.synchronizedList(new ArrayList<>());
    private final List<String> stats = Collections.synchronizedList(new ArrayList<>());

    /**
     * Fixes each hook the factory asks for: rate and debug come from the arguments, the dengta
     * rate is always 0 and trackDt is ignored.
     */
    private PerformanceEventListenerFactory factory(final boolean debug, final float rate) {
        return new PerformanceEventListenerFactory() {
            @Override public float getNetworkMonitorRate() { return rate; }
            @Override public float getDtNetworkMonitorRate() { return 0; }
            @Override public boolean isDebugMode() { return debug; }
            @Override public String getDeviceId() { return "device-1"; }
            @Override public TrackListener getTrackListener() {
                return new TrackListener() {
                    @Override public void track(JSONObject jsonObject) { tracked.add(jsonObject); }
                    @Override public void trackDt(JSONObject jsonObject) { }
                };
            }
            @Override public RequestStatsListener getRequestStatsListener() {
                // Each entry reads "code url", the form the second test compares against.
                return performance -> stats.add(performance.httpCode + " " + performance.requestUrl);
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void call(PerformanceEventListenerFactory factory, String path) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(factory).build();
        try (Response response = client.newCall(new Request.Builder().url(server.url(path)).build()).execute()) {
            // Reading the body to the end lets the call complete, so the listener's closing events
            // can fire.
            response.body().string();
        }
        // Polls up to 100 × 10 ms = 1 s for the stats listener, then waits 50 ms more so that a
        // tracked event reported after the stats can land too.
        for (int i = 0; i < 100 && stats.isEmpty(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
    }

    @Test
    public void sampledCallIsReportedWithItsTimings() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("none"));
        call(factory(true, 0f), "/shop/list?page=2");

        assertEquals(1, tracked.size());
        JSONObject event = tracked.get(0);
        assertEquals(404, event.getInt(NetPerformanceConstants.httpCode));
        // The reported path drops the query, so "/shop/list?page=2" is reported as "/shop/list".
        assertEquals(server.url("/shop/list").toString(), event.getString(NetPerformanceConstants.requestUrlPath));
        assertEquals("网络请求", event.getString(NetPerformanceConstants.category));
        assertTrue(event.getDouble(NetPerformanceConstants.duration) > 0);
        // 4 is the byte length of the "none" body.
        assertEquals(4, event.getInt(NetPerformanceConstants.contentLength));
    }

    @Test
    public void callOutsideTheSampleIsOnlyCounted() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        call(factory(false, 0f), "/shop/list");

        assertEquals(0, tracked.size());
        assertEquals("[200 " + server.url("/shop/list") + "]", stats.toString());
    }
}
