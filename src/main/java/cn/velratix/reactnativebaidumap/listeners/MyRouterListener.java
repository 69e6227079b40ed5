/*
 * Handles route-planning results, acting only on driving results; the walking, transit,
 * mass-transit, indoor and biking callbacks do nothing. On a successful driving search it takes
 * the first route, sends EVENT_ONROUTEPLAN with an estimated arrival time to the JavaScript side
 * of the map view, then draws the route with MyDrivingRouteOverlay and zooms to fit it. A null
 * result or an error code shows a short toast and logs a message instead.
 */
package cn.velratix.reactnativebaidumap.listeners;

import android.util.Log;
import android.widget.Toast;

import cn.velratix.reactnativebaidumap.utils.EventConstants;
import cn.velratix.reactnativebaidumap.utils.overlayutil.DrivingRouteOverlay;
import cn.velratix.reactnativebaidumap.utils.overlayutil.MyDrivingRouteOverlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class MyRouterListener implements OnGetRoutePlanResultListener {
    private BaiduMap mBaiduMap;
    private ThemedReactContext mContext;
    private TextureMapView mMapView;

    /**
     * Keeps the map to draw on, the context for toasts and JavaScript events, and the view whose
     * id addresses the event.
     */
    public MyRouterListener(BaiduMap baiduMap, ThemedReactContext context, TextureMapView mapView){
        mBaiduMap = baiduMap;
        mContext = context;
        mMapView = mapView;
    }
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Covers every failure, including a null result; execution then falls through to the log
        // line at the end.
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            //搜索第一条结果
            DrivingRouteLine route = drivingRouteResult.getRouteLines().get(0);

            double endTime = getEndTime(route.getDuration());
            WritableMap event = Arguments.createMap();
            event.putDouble("endTime", endTime);
            // The event goes to the view's React tag under the name registered in
            // getExportedCustomDirectEventTypeConstants.
            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mMapView.getId(), EventConstants.EVENT_ONROUTEPLAN.toString(), event);

            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap, mContext);
            // The overlay becomes the marker click listener, replacing any listener set earlier.
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(drivingRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            // Moves the camera so the whole route fits on screen.
            overlay.zoomToSpan();
            return;
        }
        // Reached only for failed results, after the toast.
        Log.d("route result", "结果数<0");
    }

    /**
     * Returns the arrival time in epoch milliseconds as now plus the duration; e.g. now 1,000,000
     * ms and a 600 s duration gives 1,600,000. It is a double because WritableMap has no long put.
     */
    public double getEndTime(int durationInSeconds){
        long now = System.currentTimeMillis();
        return now + durationInSeconds * 1000;
    }
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }
}
