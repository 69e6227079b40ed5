/*
 * Exercises the Baidu map view manager that the package registers, calling its prop setter and
 * commands directly on a TextureMapView and reading the map's overlays back. Marker coordinates
 * arrive as strings and circle values as numbers. A location fix is posted as a JSON string on the
 * default RxBus and only applies after the main looper runs. The test ends by dropping the view,
 * as React Native would.
 */
package cn.velratix.reactnativebaidumap;

import android.app.Activity;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.threshold.rxbus2.RxBus;
import com.dortemex.rn.RecordingReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The RN Baidu map view "RCTBMap": markers, circle and toggling, and the location dot from fixes. */
@RunWith(RobolectricTestRunner.class)
public class BaiDuMapViewManagerTest {

    @Test
    public void propsAndCommandsDrawOnTheMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        // The package's first view manager is the map manager.
        BaiDuMapViewManager manager = (BaiDuMapViewManager) new BaiDuMapPackage().createViewManagers(context).get(0);
        assertEquals("RCTBMap", manager.getName());
        TextureMapView view = manager.createViewInstance(new ThemedReactContext(context, activity));
        BaiduMap map = view.getMap();

        // Two markers give two overlays in order. Their lat and lon strings are parsed into
        // positions.
        manager.setMarkers(view, JavaOnlyArray.of(JavaOnlyMap.of("lat", "31.23", "lon", "121.47"),
                JavaOnlyMap.of("lat", "31.30", "lon", "121.50")));
        assertEquals(2, map.getOverlays().size());
        LatLng second = ((MarkerOptions) map.getOverlays().get(1).getOptions()).getPosition();
        assertEquals(31.30, second.latitude, 1e-9);

        // Command ids are looked up by name in getCommandsMap instead of being hard-coded.
        int updateCircle = (Integer) manager.getCommandsMap().get("updateCircle");
        int toggleMarkers = (Integer) manager.getCommandsMap().get("toggleMarkers");
        // After updateCircle the overlay count stays at two, and index 0 now holds a circle with
        // radius 800.
        manager.receiveCommand(view, updateCircle, JavaOnlyArray.of(JavaOnlyMap.of("lat", 31.0, "lon", 121.0), 800));
        assertEquals(2, map.getOverlays().size());
        assertEquals(800, ((CircleOptions) map.getOverlays().get(0).getOptions()).getRadius());

        // toggleMarkers false clears every overlay and turns the location layer off. True brings
        // two overlays back.
        manager.receiveCommand(view, toggleMarkers, JavaOnlyArray.of(false));
        assertTrue(map.getOverlays().isEmpty());
        assertFalse(map.isMyLocationEnabled());
        manager.receiveCommand(view, toggleMarkers, JavaOnlyArray.of(true));
        assertEquals(2, map.getOverlays().size());

        // a location fix on the bus moves the dot and, the first time, centres the map
        RxBus.getDefault().post("{\"lat\":31.5,\"lon\":121.6,\"dir\":90,\"rad\":12}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.5, map.getLocationData().latitude, 1e-9);
        assertEquals(121.6, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(16f, map.getMapStatus().zoom, 0f);
        manager.onDropViewInstance(view);
    }
}
