/*
 * JUnit rule for the pre-check screens. It starts a MockWebServer, points talvivia.host at it and
 * initialises the app as after consent. It also sets up FlutterBoost with a delegate that records
 * Flutter route pushes instead of showing them. Tests install the dispatcher by calling answer
 * with a path-to-data map, optionally filled by uploads, and only answered requests are kept in
 * asked. Unlike CheckCarServer, no dispatcher is set until answer is called, and await does no
 * final idle.
 */
package com.dortemex.android.business.checkcar;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.talvivia.MainApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test host of the pre-check screens: the app after consent, its hosts pointed at a local server
 * that answers the pre-check paths given to {@link #answer} (everything else gets 404), Flutter
 * pages recorded instead of shown.
 */
public final class PreCheckTestHost extends ExternalResource {

    public final MockWebServer server = new MockWebServer();
    /**
     * Filled by pushFlutterRoute so tests can assert which Flutter page was asked for.
     */
    public final List<FlutterBoostRouteOptions> flutterOpened = Collections.synchronizedList(new ArrayList<>());
    /** the answered requests, in order */
    public final List<RecordedRequest> asked = Collections.synchronizedList(new ArrayList<>());

    public PreCheckTestHost start() throws Exception {
        server.start();
        // Set after server.start, when the port is known, and before initAfterAuth.
        System.setProperty("talvivia.host", server.url("/").toString());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        app.initAfterAuth();
        FlutterBoost.instance().setup(app, new FlutterBoostDelegate() {
            // Native route pushes are dropped, and Flutter pushes are only recorded.
            @Override public void pushNativeRoute(FlutterBoostRouteOptions options) { }
            @Override public void pushFlutterRoute(FlutterBoostRouteOptions options) { flutterOpened.add(options); }
        }, null);
        return this;
    }

    public void stop() {
        System.clearProperty("talvivia.host");
        try {
            server.shutdown();
        } catch (java.io.IOException stillOpen) {
            // a pooled keep-alive connection may outlive the test
        }
    }

    /** answers each path (a string resource's value, without query) with {"code":10000,"data":…} */
    public void answer(Map<String, String> dataByPath) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matched by encoded path, so query strings are ignored; unmatched paths get 404
                // and are not added to asked.
                String data = dataByPath.get(request.getRequestUrl().encodedPath());
                if (data == null) {
                    return new MockResponse().setResponseCode(404);
                }
                asked.add(request);
                // Data that already begins with a code or etag field is sent as it is, and
                // anything else is wrapped in the success envelope. For example, the storage
                // answer {"etag":"e1"} goes out raw, while the authorisation data is wrapped.
                return new MockResponse().setBody(data.startsWith("{\"code\"") || data.startsWith("{\"etag\"") ? data
                        : "{\"code\":10000,\"message\":\"ok\",\"data\":" + data + "}");
            }
        });
    }

    /** the app's upload service's three calls (authorisation, storage, result): the file ends up at https://img.example/shop/1.jpg */
    public Map<String, String> uploads(Map<String, String> answers) {
        // The upload URL points back at this server's /oss/put, so the storage step lands here
        // too; key and fileKey match the path given in the result.
        answers.put("/shop-common/upload/getUploadAuthorization", "{\"uploadUrl\":\"" + server.url("/oss/put")
                + "\",\"params\":{\"key\":\"shop/1.jpg\"},\"fileKey\":\"shop/1.jpg\"}");
        answers.put("/oss/put", "{\"etag\":\"e1\"}");
        answers.put("/shop-common/upload/getReportUploadResult", "{\"defaultHost\":\"https://img.example\",\"path\":\"/shop/1.jpg\",\"url\":\"https://img.example/shop/1.jpg\"}");
        // Returns the same map with the three entries added, ready to pass to answer.
        return answers;
    }

    /**
     * The app keeps its request paths in string resources; this reads one so tests can key their
     * answers by it.
     */
    public static String path(int stringRes) {
        return RuntimeEnvironment.getApplication().getString(stringRes);
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        // Gives up silently after 500 rounds of 10 ms, and does no extra idle once the condition
        // holds.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** As a test's {@code @Rule}: started before each test, stopped after it. */
    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        stop();
    }
}
