/*
 * Configures the tracking SDK with page-view and page-stay auto tracking, then records every event
 * the analytics SDK hands to its track callback as a readable string. Two activities implementing
 * IAutoTracker supply a screen URL and a pageTitle property, and the tests move them through their
 * lifecycles to check referrers, stays and which page's properties a custom event carries. Events
 * arrive on another thread, so the recording list is synchronized and each step polls until enough
 * events are present before continuing.
 */
package com.dortemex.android.lib.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.dortemex.android.lib.track.pageview.IAutoTracker;
import com.dortemex.android.lib.track.pageview.TrackPage;
import com.dortemex.android.lib.track.pageview.lifecycle.PageLifecycle;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Page-view tracking: pages report views with their referrer, stays, and custom events carry page properties. */
@RunWith(RobolectricTestRunner.class)
public class THTrackSDKTest {

    /**
     * Reports its url() both as the screen URL and as the pageTitle property, so a custom event's
     * pageTitle shows which page the SDK treated as shown; DetailPage only overrides url() and
     * both getters follow it.
     */
    public static class ListPage extends Activity implements IAutoTracker {
        private TrackPage trackPage;

        protected String url() {
            return "/order/list";
        }

        @Override
        public String getScreenUrl() {
            return url();
        }

        @Override
        public JSONObject getTrackProperties() {
            // JSONObject.put declares the checked JSONException, which must be caught; null is
            // returned in that case.
            try {
                return new JSONObject().put("pageTitle", url());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public Bundle getTrackBundle() {
            return null;
        }

        @Override
        public TrackPage getTrackPage() {
            return trackPage;
        }

        /**
         * Holds whatever TrackPage is set and returns it unchanged from getTrackPage.
         */
        @Override
        public void setTrackPage(TrackPage trackPage) {
            this.trackPage = trackPage;
        }

        @Override
        public PageLifecycle getPageLifecycle() {
            return null;
        }
    }

    public static class DetailPage extends ListPage {
        @Override
        protected String url() {
            return "/order/detail";
        }
    }

    @Test
    public void pageViewsCarryTheReferrerAndCustomEventsTheShownPagesProperties() throws Exception {
        // Synchronized because the callback may add from another thread while the test thread
        // reads the size.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        // custom events only when the config allows them
        THTrackConfig config = new THTrackConfig("http://127.0.0.1:9/sa?project=test", THDebugMode.DEBUG_OFF);
        config.setOpenAllTrack(true);
        config.setAutoTrackEventTypeList(Arrays.asList(THAutoTrackEventType.APP_PAGE_VIEW, THAutoTrackEventType.APP_PAGE_STAY));
        // Both tests call init on the same singleton with their own config.
        THTrackSDK.getInstance().init(RuntimeEnvironment.getApplication(), config);
        // Names starting with "$" are skipped; the rest are formatted as "name url <- referUrl"
        // plus any pageTitle, and optString returns "" for missing keys, which is where the empty
        // parts of the expected strings come from.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, properties) -> {
            if (!name.startsWith("$")) {
                events.add(name + " " + properties.optString("url") + " <- " + properties.optString("referUrl")
                        + (properties.has("pageTitle") ? " " + properties.optString("pageTitle") : ""));
            }
            return false;
        });

        // each step waits for its event: the SDK may hand over events sent close together out of order
        ActivityController<ListPage> list = Robolectric.buildActivity(ListPage.class).setup();
        awaitEvents(events, 1);
        // Pausing the list page ends its stay and is expected to produce an appPageStay for
        // /order/list.
        list.pause();
        awaitEvents(events, 2);
        ActivityController<DetailPage> detail = Robolectric.buildActivity(DetailPage.class).setup();
        // The detail page's view is expected to carry /order/list as its referUrl.
        awaitEvents(events, 3);
        // The custom event has no url or referUrl of its own, hence "clickElement  <-
        // /order/detail", where the pageTitle comes from the detail page being shown.
        THTrackSDK.getInstance().track("clickElement", new JSONObject().put("elementId", "save"));
        awaitEvents(events, 4);
        // No wait here, because the check below waits for all five events.
        detail.pause();

        List<String> expected = Arrays.asList(
                "appPageView /order/list <- ",
                "appPageStay /order/list <- ",
                "appPageView /order/detail <- /order/list",
                "clickElement  <-  /order/detail",
                "appPageStay /order/detail <- ");
        // Waits for the full list so a slow final stay event fails as a clear list mismatch.
        awaitEvents(events, expected.size());
        assertEquals(expected, events);
        assertTrue(THTrackSDK.getInstance().getTrackConfig().isOpenAllTrack());
    }

    @Test
    public void afterGoingBackCustomEventsStillCarryTheShownPagesProperties() throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        THTrackConfig config = new THTrackConfig("http://127.0.0.1:9/sa?project=test", THDebugMode.DEBUG_OFF);
        config.setOpenAllTrack(true);
        // Only page views are auto-tracked, and the callback records nothing but the pageTitle of
        // clickElement.
        config.setAutoTrackEventTypeList(Arrays.asList(THAutoTrackEventType.APP_PAGE_VIEW));
        THTrackSDK.getInstance().init(RuntimeEnvironment.getApplication(), config);
        SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, properties) -> {
            if ("clickElement".equals(name)) {
                events.add(properties.optString("pageTitle"));
            }
            return false;
        });

        // The detail page is destroyed only after the list page has resumed, so destroying a page
        // that is no longer shown must not change whose properties the custom event gets.
        ActivityController<ListPage> list = Robolectric.buildActivity(ListPage.class).setup().pause();
        ActivityController<DetailPage> detail = Robolectric.buildActivity(DetailPage.class).setup();
        detail.pause();
        list.resume();
        detail.stop().destroy();
        THTrackSDK.getInstance().track("clickElement", new JSONObject().put("elementId", "save"));
        // Polls for up to 100 × 30 ms, about 3 s, stopping as soon as the one expected event
        // arrives.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(30);
        }
        assertEquals(Collections.singletonList("/order/list"), events);
    }

    /**
     * Sleeps in 30 ms steps until the list holds count entries or 100 steps pass, then returns
     * without failing; the caller's assertion reports any shortfall.
     */
    private static void awaitEvents(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(30);
        }
    }
}
