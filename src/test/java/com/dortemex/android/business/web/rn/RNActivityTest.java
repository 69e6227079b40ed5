/*
 * Starts the application as it starts after consent, with the bundle config host pointed at a
 * local MockWebServer, then opens RNActivity and RNTransparentActivity from intents. The tests
 * check how the page URL is built from biz and component or taken as given, and that content is
 * attached. They also check that a backdrop tap closes a dialog page only for canTapClose "1", and
 * that storage calls through CommonBridgeModule answer via their callbacks. tearDown resets the
 * system property, the static RetrofitClient base URL and the server, which would otherwise leak
 * into later tests.
 */
package com.dortemex.android.business.web.rn;

import android.content.Intent;
import android.view.ViewGroup;

import com.dortemex.rn.RecordingReactContext;
import com.dortemex.rn.bridge.CommonBridgeModule;
import com.dortemex.rn.download.RetrofitClient;
import com.dortemex.rn.host.THBaseRNHost;
import com.dortemex.rn.packages.CommonReactPackage;
import com.talvivia.MainApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The merchant RN container opened with a bundle (biz) and component. */
@RunWith(RobolectricTestRunner.class)
public class RNActivityTest {
    /**
     * One empty JSON answer is queued on this server for each startApp call.
     */
    private final MockWebServer otter = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // System properties and the RetrofitClient base URL are process-wide, so both are cleared
        // after every test.
        System.clearProperty("talvivia.host");
        RetrofitClient.setBaseUrl(null);
        otter.shutdown();
    }

    /** Consent: the app sets up the RN providers and engine itself; the bundle config server (Otter) is a local one. */
    private MainApplication startApp() {
        otter.enqueue(new MockResponse().setBody("{}"));
        // Set before initAfterAuth so the setup it runs sees the local server root rather than
        // another host.
        System.setProperty("talvivia.host", otter.url("/").toString());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Puts the app in its after-consent state before initAfterAuth runs.
        app.readPrivateNotice = true;
        app.initAfterAuth();
        return app;
    }

    @Test
    public void opensThePageOfTheBundleAndComponent() {
        MainApplication app = startApp();
        Intent intent = new Intent(app, RNActivity.class).putExtra("biz", "merchant").putExtra("component", "orderList");

        // Only create() is run, because the checks need no later lifecycle stage.
        RNActivity activity = Robolectric.buildActivity(RNActivity.class, intent).create().get();

        // The URL is built from the extras in biz-then-component order: biz=merchant and
        // component=orderList give /common/th_rn_package?biz=merchant&component=orderList.
        assertEquals("/common/th_rn_package?biz=merchant&component=orderList", activity.getPageUrl());
        // the page reads its component under "module" too
        assertEquals("orderList", activity.getIntent().getStringExtra("module"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A child under android.R.id.content shows that a content view was set during create.
        assertTrue(content.getChildCount() > 0);
    }

    @Test
    public void aDialogPageKeepsItsUrlAndClosesOnABackdropTapOnlyWhenAsked() {
        MainApplication app = startApp();
        // An explicit th_rn_page_url wins. Its biz=merchant is kept even though the biz extra says
        // other, as the getPageUrl assertion shows.
        Intent intent = new Intent(app, RNTransparentActivity.class)
                .putExtra("th_rn_page_url", "/common/th_rn_dialog?biz=merchant&module=coupon").putExtra("biz", "other");

        // The two pages come from copies of one intent and differ only in the type of canTapClose:
        // the String "1" here, the int 1 below.
        RNTransparentActivity closable = Robolectric.buildActivity(RNTransparentActivity.class,
                new Intent(intent).putExtra("canTapClose", "1")).setup().get();
        // The int 1 is expected not to count as a request to close, so this page must stay open.
        RNTransparentActivity fixed = Robolectric.buildActivity(RNTransparentActivity.class,
                new Intent(intent).putExtra("canTapClose", 1)).setup().get();

        assertEquals("/common/th_rn_dialog?biz=merchant&module=coupon", closable.getPageUrl());
        ((ViewGroup) closable.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ((ViewGroup) fixed.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Child 0 of content is taken as the backdrop. Only the page given the string "1" finishes
        // on a tap.
        assertTrue(closable.isFinishing());
        assertFalse(fixed.isFinishing());
    }

    @Test
    public void thBridgeCallsFromThePageReachTheApis() throws Exception {
        MainApplication app = startApp();
        RNActivity page = Robolectric.buildActivity(RNActivity.class,
                new Intent(app, RNActivity.class).putExtra("biz", "merchant").putExtra("component", "orderList")).setup().get();
        // RN's own bridge module, with the page resumed as React Native tells its context
        RecordingReactContext context = new RecordingReactContext(app);
        context.onHostResume(page);
        // The package is built with a null host, and index 1 of its native modules is expected to
        // be CommonBridgeModule; the cast fails if that order changes.
        CommonBridgeModule bridge = (CommonBridgeModule) new CommonReactPackage((THBaseRNHost) null).createNativeModules(context).get(1);
        List<String> answers = new ArrayList<>();

        // Each call answers through its callback with a JSON string in args[0], collected in call
        // order: the set first, then the get.
        bridge.callNative("th_set_storage_for_key", "{\"key\":\"plate\",\"value\":\"沪A12345\"}", args -> answers.add((String) args[0]));
        bridge.callNative("th_get_storage_for_key", "{\"key\":\"plate\"}", args -> answers.add((String) args[0]));
        // Lets answers delivered on the main thread arrive before they are counted.
        ShadowLooper.idleMainLooper();

        // Exactly two answers: the set must report success true, and the get must return the
        // stored plate under data.value.
        assertEquals(2, answers.size());
        assertTrue(answers.get(0), new JSONObject(answers.get(0)).getBoolean("success"));
        assertEquals("沪A12345", new JSONObject(answers.get(1)).getJSONObject("data").getString("value"));
    }
}
