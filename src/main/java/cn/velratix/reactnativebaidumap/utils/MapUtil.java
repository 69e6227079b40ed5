/*
 * Adds markers and circles to a Baidu map and reads the current location back out of the shared
 * LocatonInfo instance. A marker icon is either an asset image with a white label drawn on it by
 * ImageUtil, or the bundled icon_mark drawable when no asset name is given. addCircle draws a
 * filled circle and then calls addMarks to place one labelled marker at its centre. The singleton
 * holds no state of its own, so each getter reads LocatonInfo at the moment it is called.
 */
package cn.velratix.reactnativebaidumap.utils;

import android.content.Context;
import android.graphics.Color;

import cn.velratix.reactnativebaidumap.R;
import cn.velratix.reactnativebaidumap.models.LocatonInfo;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {
    private static MapUtil instance = new MapUtil();

    public static MapUtil getInstance(){
        return instance;
    }

    /**
     * The coordinates are boxed Doubles that are unboxed when LatLng is built, so both must be
     * non-null.
     */
    public void addMark(BaiduMap mBaiduMap, Double latitude, Double longitude, String bitmapName, String name, Context context){
        LatLng latLng = new LatLng(latitude,longitude);
        BitmapDescriptor bitmap;
        //创建OverlayOptions属性
        if (bitmapName != null && !bitmapName.isEmpty()) {
            bitmap = BitmapDescriptorFactory
                    .fromBitmap(ImageUtil.drawTextToCenter(context, BitmapDescriptorFactory.fromAssetWithDpi(bitmapName).getBitmap(), name, 17, Color.WHITE));
        } else {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
        }
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    /**
     * Labels markers with their one-based position in the list, so three locations get "1", "2"
     * and "3". All markers are added in one addOverlays call.
     */
    public void addMarks(BaiduMap mBaiduMap, List<LatLng> locations, String bitmapName, Context context){
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // The counter starts at 1 so labels are one-based, and it advances once per location, even
        // when the default drawable is used and no label is drawn.
        int i = 1;
        for(LatLng latLng:locations){
            BitmapDescriptor bitmap;
            //创建OverlayOptions属性
            if (bitmapName != null && !bitmapName.isEmpty()) {
                // The asset is loaded again and a new labelled copy is drawn for each location, so
                // every marker gets its own bitmap.
                bitmap = BitmapDescriptorFactory
                        .fromBitmap(ImageUtil.drawTextToCenter(context, BitmapDescriptorFactory.fromAssetWithDpi(bitmapName).getBitmap(), "" + i, 17, Color.WHITE));
            } else {
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
            }
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap);
            options.add(option);
            i = i + 1;
        }
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlays(options);
    }

    /**
     * Builds a new LatLng from the stored fields on each call; it returns (0, 0) until LocatonInfo
     * has been given a position.
     */
    public LatLng getCurrentLocation(){
        return new LatLng(LocatonInfo.getInstance().getmCurrentLat(), LocatonInfo.getInstance().getmCurrentLon());
    }

    public double getCurrentLat(){
        return  LocatonInfo.getInstance().getmCurrentLat();
    }

    public double getCurrentLon(){
        return  LocatonInfo.getInstance().getmCurrentLon();
    }

    public float getCurrentAccracy(){
        return  LocatonInfo.getInstance().getmCurrentAccracy();
    }

    public float getCurrentDirection(){
        return  LocatonInfo.getInstance().getmCurrentDirection();
    }

    public String getCity(){
        return  LocatonInfo.getInstance().getmCurrentCity();
    }

    public String getProvince(){
        return  LocatonInfo.getInstance().getmCurrentProvince();
    }

    public String getCurrentAddrStr(){
        return  LocatonInfo.getInstance().getmCurrentAddStr();
    }

    public String getCurrentCoorType(){
        return  LocatonInfo.getInstance().getmCurrentCoorType();
    }

    public String getCurrentTime(){
        return  LocatonInfo.getInstance().getmCurrentTime();
    }

    public float getCurrentSpeed(){
        return  LocatonInfo.getInstance().getmCurrentSpeed();
    }

    public float getCurrentRadius(){
        return  LocatonInfo.getInstance().getmCurrentRadius();
    }

    public double getCurrentAltitude(){
        return  LocatonInfo.getInstance().getmCurrentAltitude();
    }

    /**
     * Draws a half-transparent orange circle with a 1-pixel red outline, then marks the centre.
     */
    public void addCircle(BaiduMap mBaiduMap, LatLng latLng, int radius, Context context) {
        OverlayOptions circleVerticleOption = new CircleOptions()
                .center (latLng)
                .radius (radius)
                .fillColor (0x80FF8000)
                .stroke (new Stroke (1, Color.RED));
        mBaiduMap.addOverlay (circleVerticleOption);
        List<LatLng> latLngs = new ArrayList<LatLng>();
        latLngs.add (latLng);
        // Routing through addMarks with a one-item list labels the centre marker "1" on the
        // location.png asset.
        this.addMarks(mBaiduMap, latLngs, "location.png", context);
    }
}
