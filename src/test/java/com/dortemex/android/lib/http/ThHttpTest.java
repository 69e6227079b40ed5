/*
 * Checks the ThHttp wrapper against a local MockWebServer in three cases: plain requests with
 * retry, file downloads, and a query-rewriting interceptor. Callbacks are recorded as strings in
 * call order, so one assertion covers both which callbacks ran and their sequence. Results are
 * posted to the main looper, which Robolectric runs only when it is idled, so each test pumps the
 * looper while it waits. MockWebServer serves queued responses in enqueue order whatever the path,
 * so the order of calls in each test decides which request gets which response.
 */
package com.dortemex.android.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortemex.android.lib.http.callback.ThCallBack;
import com.dortemex.android.lib.http.callback.ThDownloadProgressCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.http.interceptor.ThBaseDynamicInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class ThHttpTest {

    /**
     * A new server per test, shut down in tearDown; setUp starts it before ThHttp.init.
     */
    private final MockWebServer server = new MockWebServer();

    /** records the callback's calls in order */
    private static class Recorder extends ThCallBack<String> {
        /**
         * Each entry names the callback and its argument, for example "error 502" or "requestid
         * r1". A missing header prints as "requestid null".
         */
        final List<String> events = new ArrayList<>();
        @Override public void onStart() { events.add("start"); }
        @Override public void onCompleted() { events.add("completed"); }
        @Override public void onError(ThApiException e) { events.add("error " + e.getCode()); }
        @Override public void onSuccess(String s) { events.add("success " + s); }
        @Override public void onResponseHeader(Headers headers) { events.add("requestid " + headers.get("requestid")); }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        ThHttp.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 500 times at 10 ms each, about 5 s in all, idling the main looper each round so
     * posted callbacks run. On timeout it returns quietly, and the following assertEquals shows
     * what was recorded.
     */
    private static void awaitMain(List<String> events, String last) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(last); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void requestDeliversBodyOrHttpErrorAndRetriesDroppedConnections() throws Exception {
        // With one retry, the connection dropped at start on /a is retried, and that retry takes
        // the second queued response.
        ThHttp.getInstance().setRetryCount(1);
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setHeader("requestid", "r1").setBody("{\"code\":10000}"));
        server.enqueue(new MockResponse().setResponseCode(502));

        Recorder ok = new Recorder();
        ThHttp.request(new Request.Builder().url(server.url("/a")).build(), ok);
        awaitMain(ok.events, "completed");
        // The expected order is start, then the response headers, then the body, then completed.
        assertEquals(List.of("start", "requestid r1", "success {\"code\":10000}", "completed"), ok.events);

        Recorder failed = new Recorder();
        ThHttp.request(new Request.Builder().url(server.url("/b")).build(), failed);
        awaitMain(failed.events, "completed");
        // A 502 still delivers the headers and ends with completed after the error, so onCompleted
        // runs on both the success and the error path.
        assertEquals(List.of("start", "requestid null", "error 502", "completed"), failed.events);
    }

    @Test
    public void downloadSavesTheBodyUnderPathAndName() throws Exception {
        server.enqueue(new MockResponse().setBody("var rule = 1;"));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline");
        List<String> events = new ArrayList<>();

        ThHttp.downLoad(server.url("/prefetch.js").toString()).savePath(dir.getPath()).saveName("prefetch.js")
                .execute(new ThDownloadProgressCallBack<String>() {
                    @Override public void onStart() { events.add("start"); }
                    // Only the final progress update is recorded, so the intermediate chunk counts
                    // cannot change the event list. The body "var rule = 1;" is 13 bytes, hence
                    // "done 13".
                    @Override public void update(long read, long length, boolean done) { if (done) events.add("done " + read); }
                    @Override public void onComplete(String path) { events.add(path); }
                    @Override public void onError(ThApiException e) { events.add("error"); }
                });
        File file = new File(dir, "prefetch.js");
        // Waits for onComplete, which receives the saved file's absolute path, built from savePath
        // and saveName.
        awaitMain(events, file.getAbsolutePath());

        assertEquals(List.of("start", "done 13", file.getAbsolutePath()), events);
        assertEquals("var rule = 1;", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void dynamicInterceptorKeepsRequestOnNullAndSendsChangedQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("x"));
        // A local interceptor whose dynamicRequest returns null and whose dynamic() adds shopId=7
        // to the query map.
        class AddShop extends ThBaseDynamicInterceptor<AddShop> {
            @Override public Request dynamicRequest(Request request) { return null; }
            @Override public TreeMap<String, String> dynamic(TreeMap<String, String> map) {
                map.put("shopId", "7");
                return map;
            }
        }
        AddShop interceptor = new AddShop();
        // A bare OkHttpClient tests the interceptor apart from ThHttp's own client. execute() runs
        // synchronously, and close() releases the response.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().addInterceptor(interceptor).build();
        client.newCall(new Request.Builder().url(server.url("/q?b=2&a=1")).build()).execute().close();

        // The original query b=2&a=1 comes back sorted by key in TreeMap order: a, then b, then
        // shopId, since "b" sorts before "shopId".
        assertEquals("/q?a=1&b=2&shopId=7", server.takeRequest().getPath());
    }
}
