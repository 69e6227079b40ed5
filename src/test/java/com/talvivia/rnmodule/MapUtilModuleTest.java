/*
 * Exercises MapUtilModule's location upload, navigation, geocoding and current-position calls
 * against a MockWebServer. setUp stores a token in the "tms" preferences, sets a fixed current
 * position and marks navigation as not ready. Tests that need navigation turn it on, and tearDown
 * stops the upload timer and resets that flag again. Promise outcomes are recorded as a kind
 * ("resolve" or "reject") followed by a value.
 */
package com.talvivia.rnmodule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.velratix.reactnativebaidumap.models.LocatonInfo;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.dortemex.rn.RecordingReactContext;
import com.dortemex.rn.ShadowArguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.talvivia.GuideActivity;
import com.talvivia.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tuhu.cn.futter_module.models.BNav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app navigation, background location reporting and its end at logout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class MapUtilModuleTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final RecordingReactContext context = new RecordingReactContext(app);
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The module builds the authorization header from this stored token's accessToken.
        // commit() writes synchronously, so the token is stored before any request is made.
        app.getSharedPreferences("tms", Context.MODE_PRIVATE).edit()
                .putString("USER_TOKEN", "{\"accessToken\":\"t-1\"}").commit();
        // This fixed position is what the reports send and where a navigation route starts.
        LocatonInfo.getInstance().setmCurrentLat(31.2);
        LocatonInfo.getInstance().setmCurrentLon(121.4);
        // Navigation starts out not ready, so startNavi rejects until a test sets the flag.
        BNav.getInstance().setHasInitSuccess(false);
    }

    @After
    public void tearDown() throws Exception {
        MapUtilModule.cancelUploadTimer();
        BNav.getInstance().setHasInitSuccess(false);
        server.shutdown();
    }

    @Test
    public void deliveryTasksReportThePositionWithTheTokenUntilLogout() throws Exception {
        // Two requests are awaited below, so two responses are queued.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        new MapUtilModule(context).qplRecordLocBg(server.url("/loc").toString(), "d-7", "Li",
                JavaOnlyArray.of("T1", "T2"), "arrived");

        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("Bearer t-1", request.getHeader("authorization"));
            bodies.add(request.getBody().readUtf8());
        }
        // The latitude is sent as the string "31.2" taken from the stored position. The other
        // fields come from the call's arguments.
        assertTrue(bodies.toString(), bodies.stream().anyMatch(b -> b.contains("\"taskId\":\"T2\"") && b.contains("\"lat\":\"31.2\"")
                && b.contains("\"status\":\"arrived\"") && b.contains("\"driverId\":\"d-7\"")));

        app.doLogout();
        // Logout sets the static _qplTimer to null, so reporting stops.
        assertNull(ReflectionHelpers.getStaticField(MapUtilModule.class, "_qplTimer"));
    }

    @Test
    public void naviRefusesBeforeNavigationIsReadyThenOpensGuidanceThatReportsArrival() throws Exception {
        MapUtilModule module = new MapUtilModule(context);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(page);
        List<List<Object>> settled = new ArrayList<>();
        JavaOnlyMap params = JavaOnlyMap.of("lon", "121.5", "lat", "31.3",
                "reqUrl", server.url("/arrive").toString(), "taskId", 5, "technicianId", 9);

        module.startNavi(params, RecordingReactContext.recordingPromise(settled));
        assertEquals("reject", settled.get(0).get(0));
        // While navigation isn't ready the call is rejected with this message.
        assertEquals("导航错误", settled.get(0).get(1));

        BNav.getInstance().setHasInitSuccess(true);
        module.startNavi(params, RecordingReactContext.recordingPromise(settled));
        // Route planning answers on the main looper, so the promise resolves only once it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("resolve", true), settled.get(1));
        Intent guide = shadowOf(page).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The route's start node is the stored current longitude, 121.4, not the target's 121.5.
        assertEquals(121.4, ((BNRoutePlanNode) guide.getParcelableExtra("routePlanNode")).getLongitude(), 1e-9);

        server.enqueue(new MockResponse());
        // The guidance screen must be created so that its navigation listener is registered before
        // arrival fires.
        Robolectric.buildActivity(GuideActivity.class, guide).setup();
        BaiduNaviManagerFactory.getRouteGuideManager().getNaviListener().onArriveDestination();
        RecordedRequest arrival = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("Bearer t-1", arrival.getHeader("authorization"));
        String body = arrival.getBody().readUtf8();
        // The arrival post carries the token and the numeric taskId and technicianId from the navi
        // params.
        assertTrue(body, body.contains("\"taskId\":5") && body.contains("\"technicianId\":9"));
    }

    @Test
    public void aRouteThatCannotBePlannedRejectsTheNaviCall() {
        MapUtilModule module = new MapUtilModule(context);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(page);
        BNav.getInstance().setHasInitSuccess(true);
        List<List<Object>> settled = new ArrayList<>();

        // 95 is outside the valid latitude range of -90 to 90, so the route can't be planned.
        module.startNavi(JavaOnlyMap.of("lon", "121.5", "lat", "95"), RecordingReactContext.recordingPromise(settled));
        shadowOf(Looper.getMainLooper()).idle();

        // Only one outcome is recorded: the rejection, with no resolve alongside it.
        assertEquals(1, settled.size());
        assertEquals("reject", settled.get(0).get(0));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anAddressThatIsNotFoundResolvesNull() {
        List<List<Object>> settled = new ArrayList<>();
        new MapUtilModule(context).getGeoCode("不存在的地址", "上海", RecordingReactContext.recordingPromise(settled));
        // An address that isn't found resolves with null rather than rejecting.
        assertEquals(Arrays.asList("resolve", null), settled.get(0));
    }

    @Test
    public void currentPositionComesFromTheAppsLocationService() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        // The permission and the simulated GPS fix must be in place before the location service
        // asks for a position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        app.initBaiduMap();
        app.locationService.requestLoc();
        // Delivers the location callback, so the app's current position is 30.5, 114.3 before
        // getGEO reads it.
        shadowOf(Looper.getMainLooper()).idle();

        List<List<Object>> settled = new ArrayList<>();
        Method getGEO = MapUtilModule.class.getDeclaredMethod("getGEO", Promise.class);
        getGEO.setAccessible(true); // as RN's method wrapper does for JS
        getGEO.invoke(new MapUtilModule(context), RecordingReactContext.recordingPromise(settled));
        ReadableMap geo = (ReadableMap) settled.get(0).get(1);
        // Coordinates come back as strings.
        assertEquals("30.5", geo.getString("lat"));
        assertEquals("114.3", geo.getString("lon"));
    }
}
