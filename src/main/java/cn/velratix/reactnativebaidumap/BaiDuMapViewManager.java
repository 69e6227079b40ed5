/*
 * Exposes a Baidu TextureMapView to React Native, with props for markers, a circle and its radius,
 * and four commands for route planning, marker toggling, centering and circle updates.
 * createViewInstance builds the map, shows the last known position from MapUtil, subscribes to
 * String location messages on RxBus and connects a RoutePlanSearch to MyRouterListener. Each prop
 * setter and command except the range setter clears all overlays before drawing its own, so only
 * the latest drawing stays on screen. Location messages move the location dot only while isGPSMode
 * holds: it is set true on each view creation and turned off by setMapCenter. The map fields hold
 * the most recently created view, and every setter and command acts on that view.
 */
package cn.velratix.reactnativebaidumap;

import android.util.Log;

import cn.velratix.reactnativebaidumap.listeners.MyRouterListener;
import cn.velratix.reactnativebaidumap.models.LocationNumber;
import cn.velratix.reactnativebaidumap.utils.EventConstants;
import cn.velratix.reactnativebaidumap.utils.MapUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.threshold.rxbus2.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class BaiDuMapViewManager extends SimpleViewManager<TextureMapView> {
    /**
     * Name the JavaScript side uses to look up this view; getName returns it.
     */
    private final static String REACT_CLASS = "RCTBMap";

    /**
     * Overwritten on each createViewInstance, so props and commands always reach the newest view.
     */
    private TextureMapView mMapView;
    private ThemedReactContext mContext;

    private BaiduMap mBaiduMap;

    private boolean isFirstInit = true;

    /**
     * While true, RxBus location messages move the location dot; setMapCenter sets it false so a
     * manually chosen centre is not overwritten.
     */
    private boolean isGPSMode = true;

    /**
     * Driving route search whose results go to MyRouterListener, which draws the route and
     * notifies JavaScript.
     */
    RoutePlanSearch mSearch;
    /**
     * Last marker list built by setMarkers or setMapCenter; toggleMarkers redraws it, and it stays
     * null until one of them runs.
     */
    List<LatLng> points;

    /**
     * Circle radius used by the circle prop, 500 until the range prop sets it.
     */
    int range = 500;

    /**
     * Key React Native expects in each direct event's registration map.
     */
    private final static String REACTREGISTRATIONNAME = "registrationName";
    /**
     * Holds the RxBus subscription so dropping the view can end it.
     */
    CompositeDisposable mCompositeDisposable;

    @Override
    public void onDropViewInstance(TextureMapView view) {
        super.onDropViewInstance(view);
        // Disposes the location subscription first so no message reaches a map that is being
        // destroyed.
        mCompositeDisposable.clear();
        view.onDestroy();
    }

    @Override
    protected TextureMapView createViewInstance(ThemedReactContext themedReactContext) {
        // Any exception during setup is only logged, and the method returns whatever mMapView
        // holds at that point.
        try {
            mContext = themedReactContext;
            mMapView = new TextureMapView(mContext);
            mBaiduMap = mMapView.getMap();
            // The location layer must be on for setMyLocationData to draw the dot.
            mBaiduMap.setMyLocationEnabled(true);
            mCompositeDisposable = new CompositeDisposable();

            isGPSMode = true;

            //绑定地址改变定位点事件
            Disposable mDisposable = RxBus.getDefault().ofType(String.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            JsonObject locData;
                            // Messages that are not JSON objects are dropped: a parse failure or a
                            // non-object value (getAsJsonObject throws IllegalStateException)
                            // returns early.
                            try {
                                locData = new JsonParser().parse(s).getAsJsonObject();
                            } catch (JsonParseException | IllegalStateException e) {
                                return;
                            }
                            // Only messages with "lat" are used; they are expected to also carry
                            // rad, dir and lon, as the JSON posted by MyLocationListener does.
                            if(locData.has("lat")) {
                                MyLocationData data = new MyLocationData.Builder()
                                        .accuracy(locData.get("rad").getAsFloat())
                                        // 此处设置开发者获取到的方向信息，顺时针0-360
                                        .direction(locData.get("dir").getAsFloat()).latitude(locData.get("lat").getAsDouble())
                                        .longitude(locData.get("lon").getAsDouble()).build();
                                if(isGPSMode) {
                                    // isFirstRest is a manager field not reset per view, so only
                                    // the first message handled in GPS mode centres the camera at
                                    // zoom 16; later ones only move the dot.
                                    if (isFirstRest) {
                                        isFirstRest = false;
                                        LatLng point = new LatLng(locData.get("lat").getAsDouble(), locData.get("lon").getAsDouble());
                                        MapStatus.Builder builder = new MapStatus.Builder();
                                        builder.target(point).zoom(16f);
                                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                    }
                                    mBaiduMap.setMyLocationData(data);
                                }
                            }
                        }
                    });
            // Seeds the dot from the reading MapUtil holds, so a position shows before any RxBus
            // message arrives.
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(MapUtil.getInstance().getCurrentAccracy())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(MapUtil.getInstance().getCurrentDirection()).latitude(MapUtil.getInstance().getCurrentLat())
                    .longitude(MapUtil.getInstance().getCurrentLon()).build();
            mBaiduMap.setMyLocationData(data);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(MapUtil.getInstance().getCurrentLocation()).zoom(16f);
            // Animates the camera to that same position at zoom 16.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Registered here so onDropViewInstance disposes it.
            mCompositeDisposable.add(mDisposable);

            // The listener gets the map, context and view so it can draw the route and address its
            // event to this view's id.
            MyRouterListener routelistener = new MyRouterListener(mBaiduMap, mContext, mMapView);
            mSearch = RoutePlanSearch.newInstance();
            mSearch.setOnGetRoutePlanResultListener(routelistener);
        }catch (Exception e){
            Log.e("RCTBaiDuMap", "init error" + e);
        }
        return mMapView;
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Registers every EventConstants value as a direct event whose JavaScript registration
        // name is the same string as the event name.
        for(EventConstants event : EventConstants.values()){
            builder.put(event.toString(), MapBuilder.of(REACTREGISTRATIONNAME, event.toString()));
        }
        return builder.build();
    }

    @Override
    public void receiveCommand(TextureMapView view, int commandId, @Nullable ReadableArray args) {
        // Dispatches on the ids from getCommandsMap; any other id is ignored.
        switch (commandId) {
            case COMMAND_ROUTE_PLAN: {
                routePlan(args);
                break;
            }
            case COMMAND_MARKERS: {
                toggleMarkers(args);
                break;
            }
            case COMMAND_SET_CENTER: {
                setMapCenter(args);
                break;
            }
            case COMMAND_UPDATE_CIRCLE: {
                updateCircle(args);
                break;
            }
        }
    }

    @Nullable
    @Override
    public Map getCommandsMap() {
        MapBuilder.Builder builder = MapBuilder.builder();

        // JavaScript command names map to these ids; set-centre is 4 and update-circle is 3,
        // matching the constants below.
        builder.put("routePlan", COMMAND_ROUTE_PLAN);
        builder.put("toggleMarkers", COMMAND_MARKERS);
        builder.put("setCenterLoc", COMMAND_SET_CENTER);
        builder.put("updateCircle", COMMAND_UPDATE_CIRCLE);

        return builder.build();
    }

    @ReactProp(name = "markers")
    public void setMarkers(TextureMapView view, @Nullable ReadableArray markers) {
        // A null or empty array leaves the map unchanged; otherwise every overlay is replaced by
        // the new markers.
        if(markers != null && markers.size() > 0){
            mBaiduMap.clear();
            // The location layer is switched on again after clearing so the dot shows beside the
            // markers.
            mBaiduMap.setMyLocationEnabled(true);
            points = new ArrayList<>();
            for (int i = 0; i < markers.size(); i++){
                ReadableMap marker = markers.getMap(i);
                // Coordinates arrive as strings and are parsed, e.g. "39.9" gives 39.9; a
                // non-numeric string throws NumberFormatException.
                double lat = Double.parseDouble(marker.getString("lat"));
                double lon = Double.parseDouble(marker.getString("lon"));
                LatLng point = new LatLng(lat, lon);
                points.add(point);
            }
            MapUtil.getInstance().addMarks(mBaiduMap, points, "location.png", mContext);
        }
    }

    @ReactProp(name = "circle")
    public void setCircle(TextureMapView view, @Nullable ReadableMap marker) {
        // Unlike markers, circle coordinates are read directly as doubles.
        if(marker != null){
            mBaiduMap.clear();
            mBaiduMap.setMyLocationEnabled(true);
            LatLng point = new LatLng(marker.getDouble("lat"), marker.getDouble("lon"));
            // Uses the range value current at this call.
            MapUtil.getInstance().addCircle(mBaiduMap, point, range, mContext);
        }
    }

    @ReactProp(name = "range")
    public void setRange(TextureMapView view, int _range) {
        // Only stored; it takes effect the next time the circle prop is applied, not on a circle
        // already drawn.
        range = _range;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * These ids must match both getCommandsMap and the switch in receiveCommand.
     */
    private static final int COMMAND_ROUTE_PLAN = 1;
    private static final int COMMAND_MARKERS = 2;
    private static final int COMMAND_SET_CENTER = 4;
    private static final int COMMAND_UPDATE_CIRCLE = 3;

    /**
     * Expects args[0] to be a map with an optional int "sn" and a "marker" map holding lat and lon
     * strings, and plans a driving route from MapUtil's current location to that marker; the
     * result arrives later in MyRouterListener.
     */
    private void routePlan(final ReadableArray args){
        if(args != null) {
            mBaiduMap.clear();
            // The location dot is hidden while a route is shown.
            mBaiduMap.setMyLocationEnabled(false);
            //导航：
            ReadableMap resultArr = args.getMap(0);
            // sn is stored in the LocationNumber singleton; if it is missing or not an int, the
            // stack trace is printed and planning continues.
            try {
                int sn = resultArr.getInt("sn");
                LocationNumber.getInstance().setNumber(sn);
            }catch (Exception e){
                e.printStackTrace();
            }
            ReadableMap marker = resultArr.getMap("marker");
            // 创建PlanNode对象
            PlanNode startSite = PlanNode.withLocation(MapUtil.getInstance().getCurrentLocation());
            LatLng endPoint = new LatLng( Double.parseDouble(marker.getString("lat")),  Double.parseDouble(marker.getString("lon")));
            PlanNode endSite = PlanNode.withLocation(endPoint);
            // Starts the search; the route is drawn later in the listener's callback.
            mSearch
                    .drivingSearch((new DrivingRoutePlanOption())
                            .from(startSite).to(endSite));
        }
    }

    /**
     * True until the first GPS-mode location message has centred the camera.
     */
    private boolean isFirstRest = true;

    /**
     * args[0] true redraws the stored points with the dot on; false clears all overlays and hides
     * the dot.
     */
    private void toggleMarkers(final ReadableArray args){

        if(args != null) {
            boolean show = args.getBoolean(0);
            if(show){
                mBaiduMap.clear();
                mBaiduMap.setMyLocationEnabled(true);
                MapUtil.getInstance().addMarks(mBaiduMap, points, "location.png", mContext);
            }else{
                mBaiduMap.clear();
                mBaiduMap.setMyLocationEnabled(false);
            }
        }
    }

    /**
     * Takes a centre map with double lat and lon in args[0] and a radius in args[1]; that radius
     * is used instead of the range field, which stays unchanged.
     */
    private void updateCircle(final ReadableArray args){

        if(args != null) {
            ReadableMap center = args.getMap(0);
            int circleRange = args.getInt(1);
            mBaiduMap.clear();
            mBaiduMap.setMyLocationEnabled(true);
            LatLng point = new LatLng(center.getDouble("lat"), center.getDouble("lon"));
            MapUtil.getInstance().addCircle(mBaiduMap, point, circleRange, mContext);
        }
    }

    /**
     * Expects args[0] to be a map with double lat and lon, and ignores it unless "lat" is present.
     */
    private void setMapCenter(final ReadableArray args){

        if(args != null) {
            ReadableMap resultArr = args.getMap(0);
            if (resultArr != null && resultArr.hasKey("lat")) {
                // 手动设置中心后不再跟随定位更新
                isGPSMode = false;
                mBaiduMap.clear();
                mBaiduMap.setMyLocationEnabled(true);
                // Replaces the stored points, so a later toggleMarkers redraws only this single
                // marker.
                points = new ArrayList<>();
                LatLng point = new LatLng(resultArr.getDouble("lat"), resultArr.getDouble("lon"));
                points.add(point);
                MapUtil.getInstance().addMarks(mBaiduMap, points, "location.png", mContext);
                MyLocationData data = new MyLocationData.Builder().latitude(point.latitude)
                        .longitude(point.longitude).build();
                // Moves the dot to the chosen point, since location messages no longer update it.
                mBaiduMap.setMyLocationData(data);
                // FOLLOWING mode keeps the map centred on the dot; false turns off the direction
                // arrow and null keeps the default icon.
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, false, (BitmapDescriptor) null);
                mBaiduMap.setMyLocationConfiguration(config);
            }
        }
    }
}
