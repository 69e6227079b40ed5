/*
 * Exercises BusFlutterPlugin in both directions on a fresh engine. A method call on
 * com.busplatform/bus reaches the static method-call delegate, and publishToFlutter delivers
 * events to Dart only while a listen is active on com.busplatform/bus_events. The delegate is
 * static state shared across tests, so tearDown clears it, and publishing also needs a live
 * engine.
 */
package com.dortemex.flutter.thf_bus_flutter;

import com.dortemex.flutter.FlutterTestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bus: Flutter's messages to the native bus and native events out to Flutter. */
@RunWith(RobolectricTestRunner.class)
public class BusFlutterPluginTest {
    private final FlutterTestHost flutter = new FlutterTestHost(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        // Cleared so a delegate from one test cannot answer calls in the next.
        BusFlutterPlugin.setMethodCallDelegate(null);
    }

    @Test
    public void sendReachesTheDelegateAndEventsReachTheListeningDart() {
        List<String> delivered = new ArrayList<>();
        BusFlutterPlugin.setMethodCallDelegate((method, payload) -> delivered.add(method + " " + payload));
        Map<Object, Object> payload = new HashMap<>();
        payload.put("topic", "order/changed");
        // A non-string key: the delegate's output shows only topic, so this entry is dropped.
        payload.put(7, "dropped");
        // The answer is a success with a null value, the envelope {null}.
        assertArrayEquals(new Object[]{null}, flutter.call("com.busplatform/bus", "send", payload));
        assertEquals(Collections.singletonList("send {topic=order/changed}"), delivered);

        List<Object> toDart = flutter.listen("com.busplatform/bus_events");
        // The listener is set before listen is opened, so whatever the plugin emits afterwards is
        // captured.
        flutter.call("com.busplatform/bus_events", "listen", null);
        assertTrue(BusFlutterPlugin.publishToFlutter(Collections.singletonMap("topic", "car/arrived")));
        // Events arrive only after the main looper runs, so it is drained before toDart is read.
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new Object[]{Collections.singletonMap("topic", "car/arrived")}, (Object[]) toDart.get(0));

        flutter.call("com.busplatform/bus_events", "cancel", null);
        BusFlutterPlugin.publishToFlutter(Collections.singletonMap("topic", "late"));
        ShadowLooper.idleMainLooper();
        // After cancel the "late" event is not delivered, and only the first event remains.
        assertEquals(1, toDart.size());
    }

    @Test
    public void withoutDelegateOrMapTheCallFails() {
        // With no delegate set, the error envelope carries the code UNHANDLED.
        assertEquals("UNHANDLED", flutter.call("com.busplatform/bus", "sendResponse", new HashMap<>())[0]);
        BusFlutterPlugin.setMethodCallDelegate((method, payload) -> { });
        // With a delegate but a non-map argument, the code is ARGS.
        assertEquals("ARGS", flutter.call("com.busplatform/bus", "send", "text")[0]);
        // A null envelope means subscribe is not implemented.
        assertEquals(null, flutter.call("com.busplatform/bus", "subscribe", null));
    }

    @Test
    public void publishingWithoutAnEngineIsRefused() {
        flutter.engine.destroy();
        // The engine is destroyed, so publishing returns false instead of sending.
        assertFalse(BusFlutterPlugin.publishToFlutter(Collections.singletonMap("topic", "x")));
    }
}
