/*
 * Checks LocationModel's one-shot and periodic clients against Robolectric's LocationManager and a
 * shadow Geocoder whose answer each test sets. Every client reports either onLocationOK, recorded
 * as "city|province|district|lat|lng", or onLocationError, recorded as "error", into one shared
 * list. The size and contents of that list therefore show how many reports arrived and of which
 * kind. Before each test the network provider holds a last known location and GPS holds none, so a
 * client that uses last known locations gets the network reading. One test also routes a page's
 * bridge call through CommonH5Activity to check that the same coordinates and address reach the
 * page.
 */
package com.dortemex.android.lib.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;

import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.web.main.h5.CommonH5Activity;
import com.dortemex.android.business.web.main.h5.CommonH5ActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one-shot location the web bridges use: what counts as a result and what as an error. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationModelTest.DeviceGeocoder.class)
public class LocationModelTest {
    /**
     * Static so the shadow, which Robolectric instantiates itself, can read what the current test
     * set; null makes the geocoder return no address.
     */
    private static Address geocoded;

    /** The device's geocoder: answers every fix with the address the test sets. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available so the model goes on to reverse geocoding.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns at most one address whatever maxResults asks for.
            return geocoded == null ? Collections.emptyList() : Collections.singletonList(geocoded);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final LocationModel.LocationFinishListener listener = new LocationModel.LocationFinishListener() {
        @Override public void onLocationError() { results.add("error"); }
        @Override public void onLocationOK(String city, String province, String district, String lat, String lng) {
            results.add(city + "|" + province + "|" + district + "|" + lat + "|" + lng);
        }
    };

    @Before
    public void deviceFix() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        // Twelve decimals show how coordinates are formatted: 31.230416012345 comes out as
        // "31.23041601", with eight places, while 121.4737 keeps its four.
        fix.setLatitude(31.230416012345);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    private void geocodes(String province, String addressLine) {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        if (addressLine != null) {
            address.setAddressLine(0, addressLine);
        }
        geocoded = address;
    }

    /**
     * Creates a one-shot client, asks once, and runs the main looper so posted callbacks arrive
     * before the assertions.
     */
    private LocationModel locateOnce() {
        LocationModel model = LocationModel.getOneShotClient(app, listener);
        model.getLocation();
        shadowOf(Looper.getMainLooper()).idle();
        return model;
    }

    @Test
    public void oneShotGivesCityProvinceDistrictAndCoordinatesThenStops() {
        geocodes("上海市", "上海市黄浦区人民大道200号");
        LocationModel model = locateOnce();

        assertEquals(Collections.singletonList("上海市|上海市|黄浦区|31.23041601|121.4737"), results);
        assertEquals("上海市黄浦区人民大道200号", LocationModel.AddStr);
        assertEquals(1, model.getLocationstate());
        assertFalse(model.isStarted());
        // A second getLocation on a finished one-shot client reports nothing more.
        model.getLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }

    @Test
    public void aPeriodicClientKeepsDeliveringFixes() {
        geocodes("上海市", "上海市黄浦区人民大道200号");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so the periodic client can register for updates and receive the simulated
        // one below.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationModel model = LocationModel.getPeriodicityClient(app, 2000, listener);
        model.getLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());

        android.location.Location next = new android.location.Location(LocationManager.GPS_PROVIDER);
        next.setLatitude(31.2305);
        next.setLongitude(121.4738);
        next.setTime(System.currentTimeMillis());
        // A new reading sent through the shadow LocationManager should reach the listener while
        // the client is started.
        shadowOf(lm).simulateLocation(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals("上海市|上海市|黄浦区|31.2305|121.4738", results.get(1));
        assertTrue(model.isStarted());
        // Stopped so the client does not keep listening into later tests.
        model.stop();
    }

    @Test
    public void aResultWithoutProvinceOrAddressIsAnError() {
        // An empty province is an error even with an address line. A province without an address
        // line is also an error, though the state then reads 1.
        geocodes("", "上海市黄浦区人民大道200号");
        assertEquals(3, locateOnce().getLocationstate());   // 0, then reset by the one-shot stop
        geocodes("上海市", null);
        assertEquals(1, locateOnce().getLocationstate());
        assertEquals(2, results.size());
        assertEquals("error", results.get(0));
        assertEquals("error", results.get(1));
    }

    /** A page's th_get_location, with the permission granted, gets the device's fix and its address. */
    @Test
    public void aPageGetsTheFixAndItsAddress() throws Exception {
        // start() returns the server, so it is created and started in one expression, and it is
        // stopped in finally even if an assertion fails.
        CheckCarServer server = new CheckCarServer().start();
        try {
            geocodes("上海市", "上海市黄浦区人民大道200号");
            // Granted up front so the bridge call proceeds without a permission request.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            CommonH5Activity page = CommonH5ActivityTest.open("http://127.0.0.1:1/shop/map.html", "地图");
            // Sends the bridge call with an empty data object and callback stub "cb"; the returned
            // string is the answer passed back to the page.
            String answer = CommonH5ActivityTest.pageCalls(page, "_dsbridge", "call", "systemapi.th_get_location", "{\"data\":{},\"_dscbstub\":\"cb\"}");
            assertTrue(answer, answer.contains("\"success\":true"));
            // The page gets the latitude in the same eight-decimal form as the listener does,
            // together with the address line.
            assertTrue(answer, answer.contains("\"data\":{\"latitude\":\"31.23041601\",\"address\":\"上海市黄浦区人民大道200号\",\"longitude\":\"121.4737\"}"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noFixIsAnError() {
        geocoded = null;
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last known location on either provider and no address, the one-shot client
        // reports a single error and state 2.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        assertEquals(2, locateOnce().getLocationstate());
        assertEquals(Collections.singletonList("error"), results);
    }
}
