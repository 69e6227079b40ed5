/*
 * Runs THHttpPlatFormRequest end to end against PlatformTestServer's mock web server. answer
 * installs a dispatcher that serves fixed responses by path and records every request, and the
 * response callbacks append to results from other threads, so each test waits with await for a
 * number of results before asserting. setUp starts the server and stores an unexpired token before
 * every test; the token tests overwrite it, and PlatformTestServer's tracked and refreshFailures
 * lists show what the platform reported.
 */
package com.dortemex.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortemex.android.platform.network.ThHttpManager;
import com.dortemex.android.platform.network.token.TokenInfoModel;
import com.dortemex.android.platform.network.token.TokenKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpPlatformTest {

    /**
     * Public fields, so the JSON parser can fill plate and seats by name.
     */
    public static class Car {
        public String plate;
        public int seats;
    }

    /** what a response was told, in order */
    private final List<String> results = new ArrayList<>();
    /** what the server was asked, in order */
    private final List<RecordedRequest> requests = java.util.Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        PlatformTestServer.start(RuntimeEnvironment.getApplication());
        // 3600 seconds keeps the token valid for the whole test, so no refresh happens unless a
        // test replaces it.
        storeToken("valid", 3600);
    }

    /**
     * Every token gets refresh token "refresh-1" and refresh URI "/auth/refresh"; an expiry of 0
     * makes it already expired, which is what starts the refresh in the expired-token test.
     */
    private static void storeToken(String accessToken, long expiresInSeconds) {
        TokenInfoModel model = new TokenInfoModel();
        model.setAccessToken(accessToken);
        model.setRefreshToken("refresh-1");
        model.setRefreshUri("/auth/refresh");
        model.setExpiresIn(expiresInSeconds);
        TokenKeeper.getInstance().setToken(model);
    }

    /**
     * Lookup uses the encoded path only, so "/shop/car?recId=12" still matches "/shop/car";
     * unknown paths get 404.
     */
    private void answer(final Map<String, MockResponse> byPath) {
        PlatformTestServer.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse response = byPath.get(request.getRequestUrl().encodedPath());
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
    }

    private static MockResponse json(String body) {
        // The "requestid" header value reappears in the tracked entries, which is how the metrics
        // are tied to this response.
        return new MockResponse().setHeader("requestid", "req-1").setBody(body);
    }

    private static String url(String path) {
        return PlatformTestServer.server.url(path).toString();
    }

    private void await(int count) throws Exception {
        // The count is a total over the whole results list, not a number of new entries.
        PlatformTestServer.await(() -> results.size() >= count);
    }

    @Test
    public void requestThroughPlatformGetsDataWithCommonHeadersTokenAndMetrics() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/shop/car", json("{\"code\":10000,\"message\":\"ok\",\"data\":{\"plate\":\"沪A12345\",\"seats\":5}}"));
        // Two envelope styles are both accepted: lowercase code 10000 with data, and capitalised
        // Code "1" with Data, whose array becomes List<Car> from the response's type argument.
        answers.put("/shop/cars", json("{\"Code\":\"1\",\"Data\":[{\"plate\":\"A\"},{\"plate\":\"B\"}]}"));
        answer(answers);
        Map<String, Object> params = new HashMap<>();
        params.put("recId", 12);

        THHttpPlatFormRequest.builder(null, url("/shop/car")).params(params)
                .response(new THHttpPlatFormResponse<Car>() {
                    @Override public void success(Car car) { results.add(car.plate + " " + car.seats); }
                    @Override public void failed(int code, String message, String data) { results.add("failed " + code); }
                }).build().get();
        THHttpPlatFormRequest.builder(null, url("/shop/cars"))
                .response(new THHttpPlatFormResponse<List<Car>>() {
                    @Override public void success(List<Car> cars) { results.add(cars.size() + " " + cars.get(1).plate); }
                    @Override public void failed(int code, String message, String data) { results.add("failed " + code); }
                }).build().postBody();
        // Both requests run at once, so neither results nor requests have a fixed order; that is
        // why the checks use contains and pick the "/shop/car?" request by its path.
        await(2);

        assertTrue(results.contains("沪A12345 5"));
        assertTrue(results.contains("2 B"));
        RecordedRequest first = requests.get(0).getPath().startsWith("/shop/car?") ? requests.get(0) : requests.get(1);
        // The get's params go into the query string, giving recId=12, and the stored token is sent
        // as "Bearer valid".
        assertEquals("12", first.getRequestUrl().queryParameter("recId"));
        assertEquals("Bearer valid", first.getHeader("Authorization"));
        assertEquals("device-1", first.getHeader("deviceId"));
        assertEquals("A-5.2.0", first.getHeader("Channel"));
        assertEquals("oidc", first.getHeader("authType"));
        // Entries record the operation with its request id and success flag, and the business
        // result code with the request id.
        assertTrue(PlatformTestServer.tracked.contains("operate req-1 true"));
        assertTrue(PlatformTestServer.tracked.contains("result 10000 req-1"));
    }

    @Test
    public void businessAndHttpErrorsReachFailedWithCodeMessageAndData() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/biz", json("{\"code\":20001,\"message\":\"车辆不存在\",\"data\":\"x\"}"));
        answers.put("/nocode", json("{\"success\":false,\"Msg\":\"无权限\"}"));
        answers.put("/down", new MockResponse().setResponseCode(502).setStatus("HTTP/1.1 502 Bad Gateway"));
        answers.put("/whole", json("{\"code\":10000,\"data\":{\"a\":1}}"));
        answer(answers);

        // Each request is awaited before the next starts, so results come in path order. /biz
        // keeps code, message and data; /nocode has no code and reports 19999 with its "Msg" and
        // empty data; the 502 reports its status, "502, Bad Gateway" and "error_net".
        for (String path : new String[]{"/biz", "/nocode", "/down"}) {
            THHttpPlatFormRequest.builder(null, url(path)).response(new THHttpPlatFormResponse<String>() {
                @Override public void success(String data) { results.add("success " + data); }
                @Override public void failed(int code, String message, String data) { results.add(code + "|" + message + "|" + data); }
            }).build().get();
            // results.size() + 1 is computed before waiting, so this waits for exactly one new
            // result.
            await(results.size() + 1);
        }
        // needOnlyData(false) hands success the whole response body as a string instead of only
        // its data field.
        THHttpPlatFormRequest.builder(null, url("/whole")).needOnlyData(false).response(new THHttpPlatFormResponse<String>() {
            @Override public void success(String data) { results.add("success " + data); }
        }).build().get();
        await(4);

        assertEquals("20001|车辆不存在|x", results.get(0));
        assertEquals("19999|无权限|", results.get(1));
        assertEquals("502|502, Bad Gateway|error_net", results.get(2));
        assertEquals("success {\"code\":10000,\"data\":{\"a\":1}}", results.get(3));
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheRequestRetriedWithTheNewOne() throws Exception {
        // The expired token makes the platform refresh first: it posts the stored refresh token to
        // /auth/refresh, parses the tokenInfo JSON string inside data, and retries /orders with
        // "Bearer new".
        storeToken("old", 0);
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/auth/refresh", json("{\"code\":10000,\"data\":{\"tokenInfo\":"
                + "\"{\\\"accessToken\\\":\\\"new\\\",\\\"refreshToken\\\":\\\"refresh-2\\\",\\\"refreshUri\\\":\\\"/auth/refresh\\\",\\\"expiresIn\\\":3600}\"}}"));
        answers.put("/orders", json("{\"code\":10000,\"data\":true}"));
        answer(answers);

        THHttpPlatFormRequest.builder(null, url("/orders")).response(new THHttpPlatFormResponse<Boolean>() {
            @Override public void success(Boolean done) { results.add("success " + done); }
            @Override public void failed(int code, String message, String data) { results.add("failed " + code); }
        }).build().get();
        await(1);

        assertEquals("success true", results.get(0));
        assertEquals("/auth/refresh", requests.get(0).getPath());
        assertEquals("{\"refreshToken\":\"refresh-1\"}", requests.get(0).getBody().readUtf8());
        assertEquals("Bearer new", requests.get(1).getHeader("Authorization"));
        assertEquals("new", TokenKeeper.getInstance().getTokenValueWithLock());
        // Releases the lock taken by getTokenValueWithLock just above, so later token use is not
        // held by this test.
        TokenKeeper.getInstance().unLockToken();
    }

    @Test
    public void unauthorizedAnswerRefreshesTokenAndAFailedRefreshIsReported() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/auth/refresh", json("{\"code\":40100,\"message\":\"refresh token expired\"}"));
        answers.put("/orders", new MockResponse().setResponseCode(401));
        answer(answers);
        // Cleared first, so the assertion below sees only this test's refresh failure.
        PlatformTestServer.refreshFailures.clear();

        THHttpPlatFormRequest.builder(null, url("/orders")).response(new THHttpPlatFormResponse<String>() {
            @Override public void failed(int code, String message, String data) { results.add("failed " + code); }
        }).build().get();
        await(1);

        // A 401 from /orders leads to a refresh call; the refresh fails with 40100, 10002 is
        // recorded as a refresh failure, and the request ends in failed with -1.
        assertEquals("/orders", requests.get(0).getPath());
        assertEquals("/auth/refresh", requests.get(1).getPath());
        assertEquals("[10002]", PlatformTestServer.refreshFailures.toString());
        assertEquals("failed -1", results.get(0));
    }

    @Test
    public void aNonNumericBusinessCodeReachesFailed() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/biz", json("{\"code\":\"E001\",\"message\":\"门店已停用\",\"data\":\"x\"}"));
        answer(answers);

        THHttpPlatFormRequest.builder(null, url("/biz")).response(new THHttpPlatFormResponse<String>() {
            @Override public void success(String data) { results.add("success " + data); }
            @Override public void failed(int code, String message, String data) { results.add(code + "|" + message + "|" + data); }
        }).build().get();
        await(1);

        // A code that is not a number fails with -1 while keeping the message and data.
        assertEquals("[-1|门店已停用|x]", results.toString());
    }

    @Test
    public void aRequestWaitingOnAFailedRefreshIsNotHeldUntilTheTimeout() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        // The refresh is delayed 1 s, so the second 401 arrives while the first refresh is still
        // running; both requests must still fail and produce two results.
        answers.put("/auth/refresh", json("{\"code\":40100,\"message\":\"refresh token expired\"}").setBodyDelay(1, TimeUnit.SECONDS));
        answers.put("/orders", new MockResponse().setResponseCode(401));
        answer(answers);

        for (int i = 0; i < 2; i++) {
            THHttpPlatFormRequest.builder(null, url("/orders")).response(new THHttpPlatFormResponse<String>() {
                @Override public void failed(int code, String message, String data) { results.add("failed " + code); }
            }).build().get();
        }
        await(2);

        assertEquals(2, results.size());
    }

    @Test
    public void closedPageGetsNoResult() throws Exception {
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/slow", json("{\"code\":10000,\"data\":\"late\"}").setBodyDelay(300, TimeUnit.MILLISECONDS));
        answers.put("/fast", json("{\"code\":10000,\"data\":\"fast\"}"));
        answer(answers);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // The request is tied to the page, and clearCallback with the page's hash code drops its
        // callback before the 300 ms delayed body arrives.
        THHttpPlatFormRequest.builder(page, url("/slow")).loading(false).response(new THHttpPlatFormResponse<String>() {
            @Override public void success(String data) { results.add(data); }
            @Override public void failed(int code, String message, String data) { results.add("failed " + code); }
        }).build().get();
        ThHttpManager.getInstance().clearCallback(page.hashCode() + "");
        THHttpPlatFormRequest.builder(null, url("/fast")).response(new THHttpPlatFormResponse<String>() {
            @Override public void success(String data) { results.add(data); }
        }).build().get();
        // Waits for the unrelated /fast result, then sleeps 400 ms to cover the 300 ms body delay,
        // and idles the looper so a late /slow callback would have run before the check.
        await(1);
        Thread.sleep(400);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals("[fast]", results.toString());
    }
}
