/*
 * Calls the "thf_track_plugin" and "thf_dengta_plugin" channels through FlutterTestHost and
 * compares each reply with what the plugins must answer. Track calls get a fixed success map and
 * isFactoryShop reads the logged-in shop from CurrentLoginInfo. A malformed value or an unknown
 * method gets an error code, and usability reports get null. Only isFactoryShop touches shared
 * state, the CurrentLoginInfo singleton.
 */
package com.dortemex.flutter.thf_track_plugin;

import com.dortemex.android.business.login.userinfo.CurrentLoginInfo;
import com.dortemex.flutter.FlutterTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Analytics and usability: the track and dengta plugins answer Flutter as their rules say. */
@RunWith(RobolectricTestRunner.class)
public class ThfTrackPluginTest {
    private final FlutterTestHost flutter = new FlutterTestHost(RuntimeEnvironment.getApplication());

    /**
     * The reply every track call gets, whatever the event, with code "10000". A new map is built
     * each time and compared by content, through assertArrayEquals and Map.equals.
     */
    private static Map<String, Object> ok() {
        Map<String, Object> map = new HashMap<>();
        map.put("code", "10000");
        map.put("message", "成功");
        return map;
    }

    @Test
    public void trackCallsAnswerTheFixedSuccessMap() {
        Map<String, Object> event = new HashMap<>();
        event.put("event", "orderSubmit");
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderNo", "A1");
        event.put("data", data);
        assertArrayEquals(new Object[]{ok()}, flutter.call("thf_track_plugin", "track", event));
        // An event without data still gets the same success map.
        event.remove("data");
        assertArrayEquals(new Object[]{ok()}, flutter.call("thf_track_plugin", "track", event));

        Map<String, Object> perf = new HashMap<>();
        perf.put("pageUrl", "/orders");
        // 5,000,000,000 is larger than Integer.MAX_VALUE, so the duration reaches the plugin as a
        // Long and must still be accepted.
        perf.put("duration", 5_000_000_000L);
        assertArrayEquals(new Object[]{ok()}, flutter.call("thf_track_plugin", "performanceTrack", perf));
    }

    @Test
    public void isFactoryShopFollowsTheLogin() {
        // The singleton is set both ways, so the answer is shown to follow the flag and not a
        // default.
        CurrentLoginInfo.getInstance().shopCategory.factory = true;
        assertArrayEquals(new Object[]{true}, flutter.call("thf_track_plugin", "isFactoryShop", null));
        CurrentLoginInfo.getInstance().shopCategory.factory = false;
        assertArrayEquals(new Object[]{false}, flutter.call("thf_track_plugin", "isFactoryShop", null));
    }

    @Test
    public void badElementValuesAndUnknownMethodsAreErrors() {
        Map<String, Object> element = new HashMap<>();
        // A number where a url string belongs makes the first reply element the code "error".
        element.put("url", 12);
        assertEquals("error", flutter.call("thf_track_plugin", "clickElementTrack", element)[0]);
        // Unknown methods answer "-1" on both channels, a different code from the "error" for a
        // bad value.
        assertEquals("-1", flutter.call("thf_track_plugin", "pageView", null)[0]);
        assertEquals("-1", flutter.call("thf_dengta_plugin", "report", null)[0]);
    }

    @Test
    public void usabilityReportsAreAnsweredWithNull() {
        Map<String, Object> report = new HashMap<>();
        report.put("key", "requestErrorUsabilityMonitor");
        report.put("eventValue", "/api/orders");
        assertArrayEquals(new Object[]{null}, flutter.call("thf_dengta_plugin", "useabilityMonitor", report));
        Map<String, Object> crash = new HashMap<>();
        crash.put("type", "render");
        assertArrayEquals(new Object[]{null}, flutter.call("thf_dengta_plugin", "sendCustomException", crash));
    }
}
