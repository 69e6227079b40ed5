/*
 * Calls MapNavigationUtil.startNavigation on a Robolectric activity with map packages installed by
 * hand. Each test reads the intent it started and the ok and error values given to the callback.
 * getNextStartedActivity returns null when nothing was started, which the failure tests rely on.
 */
package com.dortemex.android.platform.web.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * th_map_navigation's last step: the chosen map app navigates from here to the point.
 */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationUtilTest {

    private Activity activity;
    /**
     * Index 0 holds ok as a string and index 1 the error message from the last callback; JUnit
     * makes a new instance per test, so each test starts empty.
     */
    private final String[] answer = new String[2];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void navigate(String mapType) {
        // Start 31.2, 121.4 and destination 31.3, 121.5, each as latitude then longitude.
        MapNavigationUtil.startNavigation(activity, 31.2, 121.4, 31.3, 121.5, mapType,
                (ok, error) -> { answer[0] = String.valueOf(ok); answer[1] = error; });
    }

    @Test
    public void gaodeGetsTheRoute() {
        install("com.autonavi.minimap");
        navigate("gaode");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", started.getPackage());
        // Destination coordinates are written with six decimals, so 31.3 becomes 31.300000.
        assertTrue(started.getDataString(), started.getDataString().contains("dlat=31.300000&dlon=121.500000"));
        assertEquals("true", answer[0]);
    }

    @Test
    public void aMissingAppFailsWithoutStartingAnything() {
        navigate("baidu");
        assertEquals("false", answer[0]);
        assertEquals("未安装该地图应用", answer[1]);
        // With no app for the type installed, the failure and its message are reported and no
        // intent is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUnknownMapTypeFails() {
        install("com.baidu.BaiduMap");
        // An unknown type fails even when another map app is installed.
        navigate("tencent");
        assertEquals("false", answer[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageParamsWithoutAStartLeaveTheStartToTheMapApp() {
        install("com.autonavi.minimap");
        // The JSON overload is given only the destination and map_type; with no start, the route
        // carries no slat and the map app picks the start.
        MapNavigationUtil.startNavigation(activity, "{\"latitude\":31.3,\"longitude\":121.5,\"map_type\":\"gaode\"}");
        String route = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(route, route.contains("dlat=31.300000&dlon=121.500000"));
        assertFalse(route, route.contains("slat="));
    }
}
