/*
 * Drives the prefetch engine against MockWebServer. QuickJsPreRequest runs the JavaScript rule in
 * quickJsPreRequestStr to describe a request, and PreRequestLoader sends it with the client given
 * to init. PrefetchRecordManager keeps a PrefetchRecord per URL, and PrefetchOkhttpInterceptor on
 * the same client answers a matching later request from that record, marking the answer with
 * app-prefetch. setUp installs a rule that POSTs shopId and page 1 to /api/order/list. The last
 * test instead goes through MainApplication.initAfterAuth, which downloads the rules script named
 * in the stored remote config. tearDown resets the static state tests share.
 */
package com.dortemex.prefetch;

import android.app.Application;

import com.dortemex.android.business.web.prefetch.PrefetchJsDownloadManager;
import com.dortemex.android.lib.http.ThHttp;
import com.google.common.util.concurrent.MoreExecutors;
import com.talvivia.MainApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A route's QuickJS rule script names a request; the engine sends it ahead, and the page's own
 * request, matched by the MD5 of url, method and sorted params, gets the prefetched answer from the
 * OkHttp interceptor. The app starts the engine with the rules script its remote config names,
 * on the shared client.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefetchEngineTest {
    /**
     * Both prefetched and page requests use this type, so their bodies are read as JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private MockWebServer server;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The interceptor sits on the same client the loader sends with, so page requests in these
        // tests pass through it.
        client = new OkHttpClient.Builder().addInterceptor(new PrefetchOkhttpInterceptor()).build();
        PreRequestLoader.getInstance().init(RuntimeEnvironment.getApplication(), client, new HashMap<>());
        String host = server.url("/").toString().replaceAll("/$", "");
        // mainPreRequest gets the launch params and returns a JSON string describing the request.
        // shopId comes from the params and page is fixed to '1'.
        QuickJsPreRequest.quickJsPreRequestStr = "function mainPreRequest(p){return JSON.stringify({method:'POST',"
                + "contentType:'application/json',host:'" + host + "',urlPath:'/api/order/list',"
                + "requestParam:{shopId:p.shopId,page:'1'}});}";
    }

    @After
    public void tearDown() throws Exception {
        // Set only by the last test; clearing it keeps it from reaching later tests.
        System.clearProperty("talvivia.host");
        // the app's rules-script manager keeps its context and its one download per run
        Field manager = PrefetchJsDownloadManager.class.getDeclaredField("sInstance");
        // Nulls the static instance so the next test gets a fresh manager that downloads again.
        manager.setAccessible(true);
        manager.set(null, null);
        server.shutdown();
    }

    private void prefetch(String route, String shopId) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        // Launches the route's rule with a shopId param; the second argument is always null here.
        QuickJsPreRequest.getInstance().launchPreRequest(route, null, params);
    }

    /**
     * Sends the page's own POST to the prefetched URL through the interceptor and returns the
     * response it gets.
     */
    private Response mainRequest(String body) throws Exception {
        return client.newCall(new Request.Builder().url(server.url("/api/order/list"))
                .post(RequestBody.create(JSON, body)).build()).execute();
    }

    @Test
    public void pageRequestGetsThePrefetchedAnswer() throws Exception {
        // The 300 ms header delay keeps the prefetch in flight when the page's request goes out,
        // so the interceptor must wait for it instead of sending again; a request count of 1 below
        // proves it.
        server.enqueue(new MockResponse().setBody("{\"orders\":[1,2]}").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        prefetch("/order/list", "12");

        // same params in another key order
        Response response = mainRequest("{\"page\":\"1\",\"shopId\":\"12\"}");

        assertEquals("{\"orders\":[1,2]}", response.body().string());
        // "1" in app-prefetch marks a response built by the interceptor.
        assertEquals("1", response.header("app-prefetch"));
        assertEquals(1, server.getRequestCount());
        RecordedRequest prefetched = server.takeRequest();
        // The prefetched request carries prefetch-request: true, which tells it apart from page
        // requests.
        assertEquals("true", prefetched.getHeader("prefetch-request"));
    }

    @Test
    public void anAnswerThatComesBackAtOnceIsKeptForThePage() throws Exception {
        // the call runs on the sending thread, so its answer is back before preRequest returns
        OkHttpClient direct = client.newBuilder().dispatcher(new okhttp3.Dispatcher(MoreExecutors.newDirectExecutorService())).build();
        // The loader now sends with the direct client, replacing the one from setUp.
        PreRequestLoader.getInstance().init(RuntimeEnvironment.getApplication(), direct, new HashMap<>());
        server.enqueue(new MockResponse().setBody("at once"));
        prefetch("/order/list/at-once", "12");

        // The record is found by URL alone and is already FINISH with the body kept.
        PrefetchRecord record = PrefetchRecordManager.getPrefetchRecord(server.url("/api/order/list").toString());
        assertEquals(PrefetchRecord.PREFETCH_STATUS.FINISH, record.getStatus());
        assertEquals("at once", record.getResponseBodyContent().getContent());
    }

    @Test
    public void anAnswerKeptBeforeThePageSubscribesIsServedWithoutWaiting() throws Exception {
        server.enqueue(new MockResponse().setBody("network"));
        String url = server.url("/api/order/list").toString();
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", "12");
        // Opens a record for the URL directly, without running a rule; the route differs from the
        // other tests'.
        PrefetchRecordManager.startPrefetchRecord("/order/list/kept", new PrefetchInfo.Builder().url(url).method("POST")
                .requestBody(RequestBody.create(JSON, "{\"shopId\":\"12\"}")).params(params).build(), 0, true);
        // the answer is kept while the record still reads START: its notice went out before the page subscribed
        PrefetchRecord record = PrefetchRecordManager.getPrefetchRecord(url);
        // The response and body are set by hand, so the record holds an answer while its status
        // still reads START.
        record.setResponse(new Response.Builder().request(new Request.Builder().url(url).build())
                .protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK").build());
        record.setResponseBodyContent(new PrefetchRecord.ResponseBodyContent("kept", JSON));

        long start = System.currentTimeMillis();
        Response response = mainRequest("{\"shopId\":\"12\"}");

        assertEquals("kept", response.body().string());
        // The 10 s bound fails the test if the page waits for a finish notice that went out before
        // it subscribed.
        assertTrue(System.currentTimeMillis() - start < 10_000);
    }

    @Test
    public void otherParamsGoToTheNetworkAndDropThePrefetch() throws Exception {
        server.enqueue(new MockResponse().setBody("prefetched"));
        server.enqueue(new MockResponse().setBody("network"));
        prefetch("/order/list/other", "12");
        // Waits up to 5 s for the prefetch to reach the server, so the record exists before the
        // page's differing request.
        server.takeRequest(5, TimeUnit.SECONDS);

        // shopId 99 gives a different request id, so the request goes to the network and the
        // record for the URL is removed.
        Response response = mainRequest("{\"page\":\"1\",\"shopId\":\"99\"}");

        assertEquals("network", response.body().string());
        assertNull(response.header("app-prefetch"));
        assertNull(PrefetchRecordManager.getPrefetchRecord(server.url("/api/order/list").toString()));
    }

    @Test
    public void getRequestIdsIgnoreQueryOrderButPostBodiesNeedSorting() throws Exception {
        // For GET the id ignores query parameter order.
        assertEquals(PreRequestLoadUtil.generateRequestId("http://h/a?b=2&a=1", "GET", null, false),
                PreRequestLoadUtil.generateRequestId("http://h/a?a=1&b=2", "GET", null, false));
        assertTrue(PreRequestLoadUtil.isSameRequestUrl("http://h/a?b=2&a=1", "http://h/a?a=1&b=2", "GET"));
        // isSameRequestUrl ignores query order only for GET; the same two URLs under POST count as
        // different.
        assertTrue(!PreRequestLoadUtil.isSameRequestUrl("http://h/a?b=2&a=1", "http://h/a?a=1&b=2", "POST"));

        RequestBody ab = RequestBody.create(JSON, "{\"a\":1,\"b\":2}");
        RequestBody ba = RequestBody.create(JSON, "{\"b\":2,\"a\":1}");
        // With the last argument true, body keys are sorted before hashing, so {a,b} and {b,a}
        // give one id; with false they differ.
        assertEquals(PreRequestLoadUtil.generateRequestId("http://h/p", "POST", ab, true),
                PreRequestLoadUtil.generateRequestId("http://h/p", "POST", ba, true));
        assertTrue(!PreRequestLoadUtil.generateRequestId("http://h/p", "POST", ab, false)
                .equals(PreRequestLoadUtil.generateRequestId("http://h/p", "POST", ba, false)));
    }

    @Test
    public void atStartTheConfiguredRulesScriptIsFetchedAndTheSharedClientGetsPrefetchedAnswers() throws Exception {
        String host = server.url("/").toString().replaceAll("/$", "");
        String rules = "function mainPreRequest(p){return JSON.stringify({method:'POST',contentType:'application/json',"
                + "host:'" + host + "',urlPath:'/api/shop/report',requestParam:{shopId:p.shopId}});}";
        // Serves the rules script, echoes the report request's body, and answers every other
        // request from the app's start with a generic success JSON.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/rules/prefetch.js")) {
                    return new MockResponse().setBody(rules);
                }
                if (request.getPath().equals("/api/shop/report")) {
                    return new MockResponse().setBody("report " + request.getBody().readUtf8());
                }
                return new MockResponse().setBody("{\"code\":10000,\"data\":{}}");
            }
        });
        // Set before initAfterAuth so the app's start sees the server's root, trailing slash
        // included; tearDown clears it.
        System.setProperty("talvivia.host", host + "/");
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // the remote config kept from the last run names the rules script
        app.getSharedPreferences("th_lib_common_config", 0).edit().putString("configs",
                "{\"prefetch_page_config\":{\"isOn\":true,\"js_core_file_url\":\"" + host + "/rules/prefetch.js\"}}").commit();
        // Empty, so the loop below can tell when the downloaded script has been installed.
        QuickJsPreRequest.quickJsPreRequestStr = "";

        app.readPrivateNotice = true;
        app.initAfterAuth();
        // One 10 s deadline is shared by all three waiting loops below.
        long end = System.currentTimeMillis() + 10_000;
        // Idles the main looper each round, since parts of the start may be delivered as
        // main-thread work.
        while (!rules.equals(QuickJsPreRequest.quickJsPreRequestStr) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(rules, QuickJsPreRequest.quickJsPreRequestStr);
        prefetch("/shop/report", "31");
        RecordedRequest prefetched = null;
        // Other requests from the app's start are skipped until the report path arrives;
        // takeRequest waits 50 ms each round.
        while ((prefetched == null || !"/api/shop/report".equals(prefetched.getPath())) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            prefetched = server.takeRequest(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("true", prefetched.getHeader("prefetch-request"));
        // the page's request goes once the answer is kept (a request sent while it is out waits for it, as above)
        PrefetchRecord record = null;
        // Waits for FINISH so that the page's request is served from the kept answer.
        while ((record == null || record.getStatus() != PrefetchRecord.PREFETCH_STATUS.FINISH) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            record = PrefetchRecordManager.getPrefetchRecord(server.url("/api/shop/report").toString());
        }
        Response response = ThHttp.getOkHttpClient().newCall(new Request.Builder().url(server.url("/api/shop/report"))
                .post(RequestBody.create(JSON, "{\"shopId\":\"31\"}")).build()).execute();

        // the page's own request is answered by the interceptor on the shared client, not by the server
        assertEquals("1", response.header("app-prefetch"));
        // The body is "report " plus the prefetch's own request body, so it came from the kept
        // answer and not from a new request.
        assertEquals("report {\"shopId\":\"31\"}", response.body().string());
    }
}
