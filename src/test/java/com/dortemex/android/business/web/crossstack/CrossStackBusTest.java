/*
 * Tests the cross-stack event bus registered with THServiceManager. The first test installs the
 * integration, subscribes an exact-name listener and a wildcard listener, publishes a mix of
 * events, and checks what each listener got. The second runs the app's after-auth setup and opens
 * CommonH5Activity on a local URL. It signals the page bridge as ready by reflection and publishes
 * an event. It then checks that the event reached the page as a th_cross_stack_event message in
 * the last evaluated script.
 */
package com.dortemex.android.business.web.crossstack;

import android.content.Intent;
import android.widget.FrameLayout;

import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.web.impl.CrossStackEventBusImpl;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.main.h5.CommonH5Activity;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.bus.CrossStackSource;
import com.dortemex.android.platform.bus.ICrossStackEventBus;
import com.talvivia.MainApplication;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cross-stack bus as MainApplication registers it; install subscribes the relays and
 * events reach the listeners whose name filter matches.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossStackBusTest {

    @Test
    public void publishedEventsReachMatchingListenersOnly() {
        ICrossStackEventBus bus = THServiceManager.get(ICrossStackEventBus.class);
        // The service looked up is the concrete CrossStackEventBusImpl.
        assertTrue(bus instanceof CrossStackEventBusImpl);
        // install runs before the subscriptions below, against the test application.
        CrossStackIntegration.install(org.robolectric.RuntimeEnvironment.getApplication());

        List<String> exact = new ArrayList<>();
        List<String> all = new ArrayList<>();
        // The handle returned by subscribe is what unsubscribe takes later.
        Object exactHandle = bus.subscribe("order.paid", (e, s) -> exact.add(e.eventName + ":" + e.data + ":" + s));
        // "*" subscribes to every event name.
        bus.subscribe("*", (e, s) -> all.add(e.eventName));

        bus.publish("order.paid", "42", CrossStackSource.H5);
        bus.publish("order.cancel", "", CrossStackSource.RN);
        // An event with an empty name reaches neither listener.
        bus.publish("", "dropped", CrossStackSource.NATIVE);
        bus.unsubscribe(exactHandle);
        // After unsubscribe, this second order.paid event reaches only the wildcard listener.
        bus.publish("order.paid", "43", CrossStackSource.FLUTTER);
        // The main looper is drained so any delivery queued on it has run before the lists are
        // read.
        ShadowLooper.idleMainLooper();

        // The exact listener got one entry in the form name:data:source, with source H5.
        assertEquals(List.of("order.paid:42:H5"), exact);
        // The wildcard got three events in publish order: both order.paid events and order.cancel,
        // but not the empty name.
        assertEquals(List.of("order.paid", "order.cancel", "order.paid"), all);
    }

    @Test
    public void anH5PageGetsTheBusEventsOnceItsBridgeIsUp() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        // The app's after-auth setup runs before the page is built, with readPrivateNotice set
        // first.
        app.initAfterAuth();
        // The same URL is given for the release, work and ut settings, so the page gets it
        // whichever one it reads.
        String url = "http://127.0.0.1:1/shop/order.html";
        H5Config config = new H5Config();
        config.setReleaseUrl(url);
        config.setWorkUrl(url);
        config.setUtUrl(url);
        CommonH5Activity page = Robolectric.buildActivity(CommonH5Activity.class, new Intent().putExtra("H5Config", config)).setup().get();
        ShadowLooper.idleMainLooper();
        // The bridge web view is the first child of the page's container.
        LanHuBridgeWebView web = (LanHuBridgeWebView) ((FrameLayout) page.findViewById(R.id.fl_container)).getChildAt(0);
        // Unwrapping the Tencent WebView gives the Android WebView whose shadow records script
        // interfaces and evaluated JavaScript.
        android.webkit.WebView inner = (android.webkit.WebView) ((WebView) web).getView();
        // the page's bridge script says it is ready
        Object bridge = shadowOf(inner).getJavascriptInterface("_dsbridge");
        // The interface's call method is not public, so it is made accessible before invoking it.
        Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "_dsb.dsinit", "{}");

        // The event is published from the Flutter side to show it crosses into H5.
        THServiceManager.get(ICrossStackEventBus.class).publish("orderPaid", "{\"orderId\":7}", CrossStackSource.FLUTTER);
        ShadowLooper.idleMainLooper();

        String script = shadowOf(inner).getLastEvaluatedJavascript();
        // The script is passed as the message so a failure shows what was actually evaluated.
        assertTrue(script, script.startsWith("window._handleMessageFromNative("));
        // The JSON between the first '(' and the last ')' is the message object given to the
        // page's handler.
        JSONObject message = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals("th_cross_stack_event", message.getString("method"));
        // The message's data is a JSON string holding an array; its first element is the event,
        // with name and data as published.
        JSONObject event = new JSONArray(message.getString("data")).getJSONObject(0);
        assertEquals("orderPaid", event.getString("eventName"));
        assertEquals("{\"orderId\":7}", event.getString("data"));
    }
}
