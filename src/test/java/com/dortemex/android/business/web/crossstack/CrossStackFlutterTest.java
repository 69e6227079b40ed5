/*
 * Starts the app with consent given and joins a Flutter engine to the cross-stack bus, then checks
 * that events travel both ways. Messages the engine would send to Dart on the event channel are
 * caught in a list, and Dart calls are faked by passing method calls into the Dart executor. A
 * native publish should reach that list as an envelope map. A Flutter "send" should reach a native
 * subscriber with source FLUTTER and its data turned into a JSON string.
 */
package com.dortemex.android.business.web.crossstack;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.bus.CrossStackSource;
import com.dortemex.android.platform.bus.ICrossStackEventBus;
import com.dortemex.flutter.thf_bus_flutter.BusFlutterPlugin;
import com.talvivia.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import static org.junit.Assert.assertEquals;

/**
 * After consent the app joins Flutter to the cross-stack bus (BusinessWebServiceImpl): native
 * events reach the Flutter page's event stream, and what Flutter sends reaches native listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossStackFlutterTest {

    @Test
    public void eventsGoBothWaysBetweenNativeAndFlutter() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The consent flag is set before initAfterAuth so that the after-consent startup runs with
        // consent already given.
        app.readPrivateNotice = true;
        app.initAfterAuth();
        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(new BusFlutterPlugin());
        List<Object> toFlutter = new ArrayList<>();
        // Each message bound for Dart arrives as an Object[]. Only its first element, the event
        // envelope, is kept, so toFlutter.get(0) is the first event delivered.
        engine.getDartExecutor().setDartMessageHandler("com.busplatform/bus_events", (message, reply) -> toFlutter.add(((Object[]) message)[0]));
        // Dart's "listen" opens the event stream before anything is published, so the publish
        // below has a listener to reach.
        engine.getDartExecutor().handleMessageFromDart("com.busplatform/bus_events", new MethodCall("listen", null), null);
        ICrossStackEventBus bus = THServiceManager.get(ICrossStackEventBus.class);
        List<String> atNative = new ArrayList<>();
        // The source enum is printed before the data, which gives the "FLUTTER {...}" form that
        // the last assertion expects.
        Object token = bus.subscribe("carChecked", (event, source) -> atNative.add(source + " " + event.data));

        bus.publish("orderPaid", "{\"orderId\":7}", CrossStackSource.NATIVE);
        Map<String, Object> sent = new HashMap<>();
        sent.put("eventName", "carChecked");
        // The data is sent as a map, but the native side receives it as the JSON text
        // {"plate":"沪A12345"}.
        sent.put("data", new HashMap<>(Map.of("plate", "沪A12345")));
        engine.getDartExecutor().handleMessageFromDart("com.busplatform/bus", new MethodCall("send", sent), null);
        // Runs the work queued on the main looper, so deliveries posted there finish before the
        // assertions.
        ShadowLooper.idleMainLooper();
        // The bus comes from a shared service lookup, so the listener is removed before asserting
        // and cannot outlive the test.
        bus.unsubscribe(token);

        Map<?, ?> envelope = (Map<?, ?>) toFlutter.get(0);
        assertEquals("orderPaid", envelope.get("eventName"));
        assertEquals("{\"orderId\":7}", envelope.get("data"));
        assertEquals(List.of("FLUTTER {\"plate\":\"沪A12345\"}"), atNative);
    }
}
