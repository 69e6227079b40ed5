/*
 * Receives Baidu location fixes, stores the latest latitude, longitude, accuracy radius and
 * direction, and posts them as a JSON string on the default RxBus, where the map view manager's
 * subscriber parses them to move the location dot. The getters return the last stored values,
 * which are 0 before any fix.
 */
package cn.velratix.reactnativebaidumap.listeners;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.JsonObject;
import com.threshold.rxbus2.RxBus;

public class MyLocationListener extends BDAbstractLocationListener {
    boolean isFirstLoc = true; // 是否首次定位
    private MyLocationData locData;
    private float mCurrentAccracy;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;

    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentDirection = 0.0f;

    public double getmCurrentLat() {
        return mCurrentLat;
    }

    public double getmCurrentLon() {
        return mCurrentLon;
    }

    public float getmCurrentAccracy() {
        return mCurrentAccracy;
    }

    public float getmCurrentDirection() {
        return mCurrentDirection;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix is ignored and the previously stored values remain.
        if (location == null) {
            return;
        }

        mCurrentLat = location.getLatitude();
        mCurrentLon = location.getLongitude();
        mCurrentAccracy = location.getRadius();
        mCurrentDirection = location.getDirection();

        // The keys lat, lon, dir and rad must match those the map view manager reads from the
        // message.
        JsonObject locData = new JsonObject();
        locData.addProperty("lat", mCurrentLat);
        locData.addProperty("lon", mCurrentLon);
        locData.addProperty("dir", mCurrentDirection);
        locData.addProperty("rad", mCurrentAccracy);
        // Posted as a String because the subscriber filters the bus by ofType(String.class).
        RxBus.getDefault().post(locData.toString());
    }
}
