/*
 * Drives LanhuDialogController against a local MockWebServer whose address is published through a
 * system property before the app is set up. FlutterBoost is set up to record each Flutter route it
 * is asked to push. The answer helper installs a dispatcher that serves the given payloads in
 * order, one per dialog-info request, answers everything else with 404, and records each served
 * request in asked. The tests call showDialog, poll the main looper until the request or route
 * appears, then check how often the controller asked and whether a dialog opened.
 */
package com.dortemex.android.business.checkcar.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.talvivia.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import com.dortemex.android.business.checkcar.R;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Car-wash pre-check: the page asks the server whether to show its conversion dialog; the
 * answer opens the Flutter advertising dialog with the server's fields and the order id.
 */
@RunWith(RobolectricTestRunner.class)
public class LanhuDialogControllerTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because the FlutterBoost delegate, like the dispatcher for asked, may add
     * entries from other threads while the test reads the list.
     */
    private final List<FlutterBoostRouteOptions> opened = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The property is set before the app is initialised below, and it is cleared in tearDown
        // so that it does not carry over to other tests.
        System.setProperty("talvivia.host", server.url("/").toString());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        app.initAfterAuth();
        // Native routes are ignored, and each Flutter route push is recorded in opened.
        FlutterBoost.instance().setup(app, new FlutterBoostDelegate() {
            @Override public void pushNativeRoute(FlutterBoostRouteOptions options) { }
            @Override public void pushFlutterRoute(FlutterBoostRouteOptions options) { opened.add(options); }
        }, null);
        // The controller under test gets this plain activity, which is also used to read the
        // dialog-info path resource.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("talvivia.host");
        try {
            server.shutdown();
        } catch (java.io.IOException stillOpen) {
            // a pooled keep-alive connection may outlive the test
        }
    }

    /** the dialog questions the server got, in order */
    private final List<RecordedRequest> asked = Collections.synchronizedList(new ArrayList<>());

    /** answers the dialog question with these data, one a request (other requests get 404) */
    private void answer(String... data) {
        // Payloads are handed out by count: the nth served dialog request gets data[n-1]. Once all
        // payloads are used, further dialog requests get 404, so an extra ask shows up as asked
        // not growing.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String dialogInfo = activity.getString(R.string.business_check_car_get_dialog_info);
                // Requests are matched by prefix on the dialog-info path, so the query string does
                // not affect the match.
                if (!request.getPath().startsWith(dialogInfo) || asked.size() >= data.length) {
                    return new MockResponse().setResponseCode(404);
                }
                asked.add(request);
                // Each payload is wrapped in a code/message/data envelope. asked.size() - 1 is the
                // index of the request just added, so the first request gets data[0].
                return new MockResponse().setBody("{\"code\":10000,\"message\":\"ok\",\"data\":" + data[asked.size() - 1] + "}");
            }
        });
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds in total, idling the main looper each
     * round so that posted callbacks run. On timeout it returns without failing and leaves the
     * assertions that follow to fail.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void serverDialogOpensTheFlutterDialogOnceWithTheOrder() throws Exception {
        answer("{\"showDialog\":true,\"title\":\"办卡更划算\"}");
        LanhuDialogController controller = new LanhuDialogController(activity, "12", "carWashConversion");

        // The first call returns false: nothing has been shown yet, and a request goes out.
        assertFalse(controller.showDialog(false));
        await(() -> !opened.isEmpty());

        RecordedRequest request = asked.get(0);
        assertEquals("12", request.getRequestUrl().queryParameter("recId"));
        assertEquals("carWashConversion", request.getRequestUrl().queryParameter("dialogCode"));
        FlutterBoostRouteOptions options = opened.get(0);
        assertEquals("/th_flutter_router/checkCar/advertisingView", options.pageName());
        // The recId given to the controller as the string "12" arrives in the route arguments as
        // the integer 12.
        assertEquals(12, options.arguments().get("recId"));
        assertEquals("办卡更划算", options.arguments().get("title"));
        // The server's title is passed through, together with thFlutterOpaque set to false.
        assertEquals(false, options.arguments().get("thFlutterOpaque"));
        // shown: later calls neither ask again nor open another dialog
        assertTrue(controller.showDialog(false));
        assertEquals(1, asked.size());
    }

    /** lets the answer to the last request reach its callback */
    private static void settle() throws Exception {
        // Runs 150 rounds of 10 ms plus a looper idle, about 1.5 seconds in total, so the response
        // callback has run before the next showDialog call.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void anAnswerWithoutDialogEndsTheAsking() throws Exception {
        answer("{\"showDialog\":false}");
        // With a null dialog code the request goes out without a dialogCode parameter, as the last
        // assertion checks.
        LanhuDialogController controller = new LanhuDialogController(activity, "12", null);

        assertFalse(controller.showDialog(false));
        await(() -> asked.size() == 1);
        // asked grows as soon as the dispatcher sees the request, before the client reads the
        // answer, so settle is needed before checking the outcome.
        settle();

        // After an answer without a dialog, the controller returns true without asking again and
        // opens nothing.
        assertTrue(controller.showDialog(false));
        assertEquals(1, asked.size());
        assertTrue(opened.isEmpty());
        assertEquals(null, asked.get(0).getRequestUrl().queryParameter("dialogCode"));
    }

    @Test
    public void anUndecidedServerIsAskedAtMostTwice() throws Exception {
        // Two empty answers never say whether to show the dialog. Each of the first two calls asks
        // again, and a third call asks no more.
        answer("{}", "{}");
        LanhuDialogController controller = new LanhuDialogController(activity, "12", "carWashConversion");

        assertFalse(controller.showDialog(false));
        await(() -> asked.size() == 1);
        settle();
        assertFalse(controller.showDialog(false));
        await(() -> asked.size() == 2);
        settle();

        // The third call returns true without a third request, and no dialog is opened.
        assertTrue(controller.showDialog(false));
        assertEquals(2, asked.size());
        assertTrue(opened.isEmpty());
    }
}
