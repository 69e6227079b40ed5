/*
 * Runs a local MockWebServer for the online-check screen tests and prepares the app to use it.
 * start installs a dispatcher that records every request and serves each one the first queued
 * answer whose path prefix matches. Each answer is removed once served, and anything unmatched
 * gets a 404. The answer and fail methods queue bodies in the success and failure envelopes. The
 * bodies, request and awaitRequest methods read back what was recorded. The static helpers pump
 * the Robolectric main looper and lay out lists so that async results and RecyclerView rows are
 * ready before a test checks them. The host is used either as a rule or through explicit start and
 * stop calls.
 */
package com.dortemex.android.business.checkcar.online2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvivia.MainApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The online-check screens' test host: the app started as after sign-in, every server pointed at
 * one local server that answers each path with its queued data (in the platform's envelope) and
 * records what it was asked.
 */
final class OnlineCheckTestHost extends ExternalResource {

    /**
     * Kept package-visible so tests can read the recorded requests directly.
     */
    final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because the dispatcher adds to it on the server's thread while tests read it on
     * the test thread.
     */
    final List<RecordedRequest> asked = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each entry is a pair of path prefix and full response body. Entries are consumed in the
     * order they were queued.
     */
    private final List<String[]> answers = Collections.synchronizedList(new ArrayList<>());

    void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request);
                synchronized (answers) {
                    // The first matching entry wins, so two answers queued for one path are served
                    // to two requests in queue order.
                    for (String[] answer : answers) {
                        if (request.getPath().startsWith(answer[0])) {
                            // Removing the entry during iteration is safe here only because the
                            // method returns straight after it.
                            answers.remove(answer);
                            return new MockResponse().setBody(answer[1]);
                        }
                    }
                }
                // A request with nothing queued for it gets 404 instead of blocking, so a test
                // that forgot to queue an answer sees a failure response.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set before initAfterAuth runs, so that initialisation finds the local server's base URL
        // under this property.
        System.setProperty("talvivia.host", server.url("/").toString());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // readPrivateNotice is set to true before initAfterAuth, so the app starts as if the
        // notice had already been accepted.
        app.readPrivateNotice = true;
        app.initAfterAuth();
    }

    void stop() {
        System.clearProperty("talvivia.host");
        // The property is cleared first, so it is gone even if shutdown throws.
        try {
            server.shutdown();
        } catch (java.io.IOException stillOpen) {
            // a pooled keep-alive connection may outlive the test
        }
    }

    /** the path of one of the online check's URLs, as the app's URL manager gives it */
    static String path(java.util.function.Function<com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck, String> url) {
        // HttpUrl.get throws on a malformed URL. Given a URL ending in /check/create?x=1, it
        // returns /check/create.
        return okhttp3.HttpUrl.get(url.apply((com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck)
                com.dortemex.android.business.checkcar.config.CheckCarInit.getInstance().getUrlManager(1))).encodedPath();
    }

    /** the next request to this path gets these data */
    void answer(String path, String data) {
        // The data is placed raw into the envelope, so it must already be valid JSON; a JSON
        // string needs its quotes, as in \"ok\".
        answers.add(new String[]{path, "{\"code\":10000,\"message\":\"ok\",\"data\":" + data + "}"});
    }

    /** the next request to this path fails with this message */
    void fail(String path, String message) {
        // The message is copied as-is into a JSON string next to code 50000 and null data.
        answers.add(new String[]{path, "{\"code\":50000,\"message\":\"" + message + "\",\"data\":null}"});
    }

    /** the bodies of the requests to this path, in order */
    List<String> bodies(String path) {
        List<String> bodies = new ArrayList<>();
        synchronized (asked) {
            for (RecordedRequest request : asked) {
                if (request.getPath().startsWith(path)) {
                    // The body is cloned before reading, so the recorded buffer stays intact and
                    // later calls can read it again.
                    bodies.add(request.getBody().clone().readUtf8());
                }
            }
        }
        return bodies;
    }

    RecordedRequest request(String path) {
        synchronized (asked) {
            for (RecordedRequest request : asked) {
                if (request.getPath().startsWith(path)) {
                    return request;
                }
            }
        }
        // Null means no request to this path has been recorded yet.
        return null;
    }

    RecordedRequest awaitRequest(String path) throws Exception {
        // await may give up without success, so the result can still be null.
        await(() -> request(path) != null);
        return request(path);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // The loop polls for at most 500 rounds of 10 ms, about five seconds. It idles the main
        // looper in every round so that callbacks posted from network threads run.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // A final idle drains whatever the last poll left posted, even after a timeout.
        ShadowLooper.idleMainLooper();
    }

    /** lays a list out so that its rows exist */
    static void layOut(View root) {
        // The width is exactly 1080 pixels and the height at most 4000, which gives RecyclerViews
        // room to create rows. Layout then uses the measured height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    static View row(RecyclerView list, int position) {
        // Pending adapter updates are run first, so the view holder lookup sees the current data.
        ShadowLooper.idleMainLooper();
        if (list.findViewHolderForAdapterPosition(position) == null) {
            // Scrolling is tried first. If the row still does not exist, the whole window is laid
            // out as a last resort.
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
        }
        if (list.findViewHolderForAdapterPosition(position) == null) {
            layOut(list.getRootView());
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The result is null when no holder exists even after layout, so a click on it throws.
        return holder == null ? null : holder.itemView;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first in child order, and the root itself counts, so the first match
        // in that order is returned.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
