/*
 * JUnit rule that runs a MockWebServer for the check-car screens. A dispatcher answers each
 * request by its encoded path from a map that tests fill through answer, and records every
 * request. The host property is set before the app is initialised so the app's requests come here.
 * start serves and then initialises the app, while serve alone sets up only the server. request
 * and await poll while idling the main looper, because responses are handled on other threads.
 */
package com.dortemex.android.business.checkcar;

import com.talvivia.MainApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The gateway the check-car screens talk to, on this machine: the app is started with its hosts
 * pointed here (talvivia.host), each path answers the data given for it in the gateway's
 * {"code":10000,"data":…} envelope, other paths 404. Every request is kept, in order.
 */
public final class CheckCarServer extends ExternalResource {

    public final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because the dispatcher adds to it from server threads while tests read it;
     * request iterates it inside a synchronized block, as the wrapper requires.
     */
    public final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Concurrent because answer writes from the test thread while the dispatcher reads on server
     * threads, so answers can change mid-test.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    public CheckCarServer start() throws Exception {
        serve();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Set before initAfterAuth so the app is initialised as it would be after consent.
        app.readPrivateNotice = true;
        app.initAfterAuth();
        return this;
    }

    /** only the server and the app's hosts pointed at it, for a test that gives consent as the app's start does */
    public CheckCarServer serve() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Matched on the encoded path only, so the query is ignored and every query on a
                // path gets the same answer.
                String data = answers.get(request.getRequestUrl().encodedPath());
                return data == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody("{\"code\":10000,\"message\":\"ok\",\"data\":" + data + "}");
            }
        });
        server.start();
        // Set once the server listens, since only then is its port known. start runs serve before
        // initAfterAuth, so the property is already in place when the app initialises.
        System.setProperty("talvivia.host", server.url("/").toString());
        return this;
    }

    /** answers requests to the path (a string resource of the app, or the path itself) with these data; null: 404 again */
    public CheckCarServer answer(Object path, String data) {
        // An Integer is taken as a string resource id, and anything else is cast to String, so
        // other types throw ClassCastException.
        String p = path instanceof Integer ? RuntimeEnvironment.getApplication().getString((Integer) path) : (String) path;
        if (data == null) {
            answers.remove(p);
        } else {
            answers.put(p, data);
        }
        return this;
    }

    /** the first request to this path, once it has come (null if it never does) */
    public RecordedRequest request(Object path) throws Exception {
        String p = path instanceof Integer ? RuntimeEnvironment.getApplication().getString((Integer) path) : (String) path;
        Callable<RecordedRequest> find = () -> {
            synchronized (requests) {
                for (RecordedRequest r : requests) {
                    if (r.getRequestUrl().encodedPath().equals(p)) {
                        return r;
                    }
                }
            }
            return null;
        };
        // Waits about 5 s at most; if no request to the path came, find still returns null.
        await(() -> find.call() != null);
        // Searched again because await does not hand back the match.
        return find.call();
    }

    public void stop() {
        System.clearProperty("talvivia.host");
        try {
            server.shutdown();
        } catch (java.io.IOException stillOpen) {
            // a pooled keep-alive connection may outlive the test
        }
    }

    /** runs the main looper until the condition holds (answers arrive on other threads) */
    public static void await(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 10 ms, so it gives up after about 5 s without failing; callers
        // must check the outcome themselves.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One last idle so that callbacks posted by the response that met the condition also run.
        ShadowLooper.idleMainLooper();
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
