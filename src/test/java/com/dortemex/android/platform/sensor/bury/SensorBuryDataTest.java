/*
 * Checks the SensorsData wiring. SensorBuryData.init sets the SDK up with super properties from
 * the registered ISensorBuryService. Click events and the page and operation timings from
 * TrackFrozeUtil then reach the SDK's track callback, where the test turns each one into a
 * one-line summary. The SDK tracks on its own thread, so each test polls for the expected count
 * before asserting.
 */
package com.dortemex.android.platform.sensor.bury;

import static org.junit.Assert.assertEquals;

import com.dortemex.android.lib.track.THDebugMode;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.sensor.bury.service.ISensorBuryService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorBuryDataTest {

    /**
     * Synchronized, because the SDK's thread adds to the list while the test thread reads it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        THServiceManager.add(ISensorBuryService.class, new ISensorBuryService() {
            // shopId "S1" appears in every summary, which shows the super properties are merged
            // into each event.
            @Override public JSONObject getSuperProperties() { return new JSONObject(Collections.singletonMap("shopId", "S1")); }
            @Override public JSONObject getUserProperties() { return new JSONObject(); }
        });
        SensorBuryData.init(RuntimeEnvironment.getApplication(), THDebugMode.DEBUG_OFF, "http://127.0.0.1:9/sa?project=test", "test");
        // Returning false from the callback tells the SDK not to keep the event, so nothing is
        // queued for the local server URL.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, properties) -> {
            // Names starting with $ are the SDK's own preset events, which the assertions leave
            // out.
            if (!name.startsWith("$")) {
                properties.remove("pageInstanceId");
                // Summary format: name, shopId, then elementId, url and eventType run together,
                // then duration, then the three phases joined by slashes. Missing values print as
                // empty or 0.
                events.add(name + " " + properties.optString("shopId") + " " + properties.optString("elementId")
                        + properties.optString("url") + properties.optString("eventType") + " " + properties.optLong("duration")
                        + " " + properties.optLong("resourceLoading") + "/" + properties.optLong("apiRequest") + "/" + properties.optLong("rendering"));
            }
            return false;
        });
    }

    private void await(int count) throws InterruptedException {
        // Waits at most 200 × 20 ms = 4 s and stops early once enough events arrive. It never
        // fails by itself; the assertion after it does.
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void clickIsTrackedWithTheAppsSuperProperties() throws Exception {
        SensorBuryData.trackClickElement("btn_save", "/order", "保存", "button");
        await(1);
        // elementId btn_save, then url /order, then an empty eventType. A click has no timings, so
        // it reads 0 0/0/0.
        assertEquals("[clickElement S1 btn_save/order 0 0/0/0]", events.toString());
    }

    @Test
    public void frozePagesAreSplitIntoPhasesAndIncompleteTimingsDropped() throws Exception {
        // Timestamps 1000, 1300, 1800 and 2000 give phases of 300, 500 and 200, and a total of
        // 2000 − 1000 = 1000.
        TrackFrozeUtil.trackFrozePageEvent("/page_home", 1000, 1300, 1800, 2000);
        // The repeated 1300 makes a zero-length API phase, and this event is dropped.
        TrackFrozeUtil.trackFrozePageEvent("/page_home", 1000, 1300, 1300, 2000);
        // A start of 0 counts as incomplete, and this event is dropped.
        TrackFrozeUtil.trackFrozePageEvent("/page_home", 0, 1300, 1800, 2000);
        // Equal times of 100 and 100 are dropped; 100 to 350 gives an opFroze duration of 250.
        TrackFrozeUtil.trackFrozeOpEvent("dialog", "tap", 100, 100);
        TrackFrozeUtil.trackFrozeOpEvent("dialog", "tap", 100, 350);
        await(2);
        // Waits longer after two events, so a dropped event wrongly sent would still arrive and
        // break the equality.
        Thread.sleep(200);
        List<String> sorted = new ArrayList<>(events);
        // Sorted because events from the SDK's thread may arrive in either order.
        Collections.sort(sorted);
        assertEquals("[performance_monitor S1 /page_homepageFroze 1000 300/500/200, performance_monitor S1 dialogopFroze 250 0/0/0]",
                sorted.toString());
    }
}
