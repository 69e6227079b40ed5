/*
 * Draws a driving route on a map as overlays built from the line given to setData. addToMap builds
 * a polyline from every step's way points plus optional start and end markers, then adds them to
 * the map. zoomToSpan builds the same point list again and fits the map view to its bounds.
 * Subclasses turn the markers on by overriding getStartMarker and getTerminalMarker.
 */
package cn.velratix.reactnativebaidumap.utils.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on a map: the route as one line through every step's way points, with a
 * start and an end marker (getStartMarker/getTerminalMarker; none when they return null).
 * zoomToSpan centres the map on the route.
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;
    /**
     * Reused between calls to addToMap and cleared at the start of each one.
     */
    private final List<OverlayOptions> mOverlayOptions = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    /**
     * Returns null here, so no start marker is drawn unless a subclass returns an icon.
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void addToMap() {
        // Without route data nothing is drawn.
        if (mRouteLine == null) {
            return;
        }
        // Clearing the list keeps earlier options from being passed to the map again; overlays
        // already on the map stay there.
        mOverlayOptions.clear();
        List<LatLng> points = routePoints();
        // A polyline needs at least two points, so a route with zero or one point gets markers
        // only.
        if (points.size() >= 2) {
            // Alpha 178 of 255 makes the line about 70% opaque.
            mOverlayOptions.add(new PolylineOptions().points(points).color(Color.argb(178, 0, 78, 255)).width(10));
        }
        // Each marker needs both a route node and an icon; getStartMarker is called twice, so an
        // override should return the same icon each time.
        if (mRouteLine.getStarting() != null && getStartMarker() != null) {
            mOverlayOptions.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation()).icon(getStartMarker()));
        }
        if (mRouteLine.getTerminal() != null && getTerminalMarker() != null) {
            mOverlayOptions.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation()).icon(getTerminalMarker()));
        }
        mBaiduMap.addOverlays(mOverlayOptions);
    }

    /**
     * Works from the route data alone, so it can run before or without addToMap.
     */
    public void zoomToSpan() {
        List<LatLng> points = routePoints();
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // Fits the camera to the box around all points.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * Joins the way points of all steps in step order: steps with 3 and 2 points give 5 points,
     * and a point shared by two steps appears twice.
     */
    private List<LatLng> routePoints() {
        List<LatLng> points = new ArrayList<>();
        // A missing route or step list gives an empty list instead of throwing.
        if (mRouteLine != null && mRouteLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        return points;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false so the tap is not consumed and the map goes on with its own handling.
        return false;
    }
}
