/*
 * Sends network calls on thf_network_plugin to a local mock server set as talvivia.host, then
 * inspects both the recorded HTTP requests and the answers. setUp starts the server, registers a
 * network service that supplies the shop code and sets the device id. It also installs a
 * dispatcher that records each request and fails paths under /down with 502. Answers come back
 * later, so network waits until the list is non-empty.
 */
package com.dortemex.flutter.thf_network_plugin;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.PlatformTestServer;
import com.dortemex.flutter.FlutterTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Flutter's HTTP calls through the network plugin, against a local server set as the host. */
@RunWith(RobolectricTestRunner.class)
public class ThfNetworkPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FlutterTestHost flutter;
    /**
     * Synchronized because the dispatcher records from the server's thread while the test reads.
     */
    private final List<RecordedRequest> requests = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    @Before
    public void setUp() throws Exception {
        PlatformTestServer.start(app);
        // Set before request builds baseUrl from LanHuGlobal.getShopGateWayHost, so the calls
        // reach the mock server.
        System.setProperty("talvivia.host", PlatformTestServer.server.url("/").toString());
        // the shop code the app's service gives (no implementation is registered in the app yet)
        THServiceManager.add(IThfNetWorkPluginService.class, (IThfNetWorkPluginService) () -> "shop-9");
        // The device id expected as the deviceId query parameter below.
        LanHuGlobal.deviceId = "dev-3";
        PlatformTestServer.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Paths under /down get a 502 with its status line; every other path gets the same
                // JSON body.
                return request.getPath().startsWith("/down")
                        ? new MockResponse().setResponseCode(502).setStatus("HTTP/1.1 502 Bad Gateway")
                        : new MockResponse().setBody("{\"code\":10000,\"data\":{\"n\":1}}");
            }
        });
        flutter = new FlutterTestHost(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("talvivia.host");
    }

    private static Map<String, Object> request(String method, String path, HashMap<String, Object> params) {
        Map<String, Object> args = new HashMap<>();
        // The gateway host, which follows the talvivia.host value set in setUp.
        args.put("baseUrl", LanHuGlobal.getShopGateWayHost());
        args.put("path", path);
        args.put("method", method);
        HashMap<String, Object> headers = new HashMap<>();
        // An integer header value; it must arrive as the text "2".
        headers.put("x-page", 2);
        args.put("headers", headers);
        args.put("params", params);
        return args;
    }

    private List<Object[]> network(Map<String, Object> args) throws Exception {
        List<Object[]> answers = flutter.send("thf_network_plugin", "network", args);
        // The answer arrives later, so this waits until one is in the list.
        PlatformTestServer.await(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void getSendsShopAndDeviceOverTheCallersAndAnswersTheWholeBody() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", 2);
        // A null parameter is left out of the query entirely.
        params.put("q", null);
        // The caller's shopId is overridden by shop-9 from the service.
        params.put("shopId", "other");
        List<Object[]> answers = network(request("get", "/api/orders", params));

        // The success value is the raw body text, not a parsed map.
        assertEquals("{\"code\":10000,\"data\":{\"n\":1}}", answers.get(0)[0]);
        RecordedRequest sent = requests.get(0);
        assertEquals("/api/orders", sent.getRequestUrl().encodedPath());
        assertEquals("2", sent.getRequestUrl().queryParameter("page"));
        assertNull(sent.getRequestUrl().queryParameter("q"));
        assertEquals("shop-9", sent.getRequestUrl().queryParameter("shopId"));
        assertEquals("dev-3", sent.getRequestUrl().queryParameter("deviceId"));
        assertEquals("2", sent.getHeader("x-page"));
    }

    @Test
    public void postKeepsValueTypesAndFailuresComeBackAsJsonInSuccess() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("count", 3);
        network(request("post", "/api/save", params));
        JSONObject body = JSON.parseObject(requests.get(0).getBody().readUtf8());
        // A post sends a JSON body in which 3 stays a number and shopId is added.
        assertEquals(Integer.valueOf(3), body.getInteger("count"));
        assertEquals("shop-9", body.getString("shopId"));

        List<Object[]> failed = network(request("get", "/down", new HashMap<>()));
        // A 502 still answers with success and one value, a JSON string carrying code 502 and data
        // error_net.
        assertEquals(1, failed.get(0).length);
        JSONObject error = JSON.parseObject((String) failed.get(0)[0]);
        assertEquals(502, error.getIntValue("code"));
        assertEquals("error_net", error.getString("data"));
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        // upload is not handled, so the envelope is null, meaning not implemented.
        assertNull(flutter.call("thf_network_plugin", "upload", new HashMap<>()));
    }
}
