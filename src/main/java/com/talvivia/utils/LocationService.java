/*
 * Builds one location client on the application context, set for bd09ll coordinates with address
 * lookup and GPS. It registers a listener that copies each usable fix into the shared LocatonInfo
 * singleton. start begins periodic fixes, and requestLoc asks for one at once, starting the client
 * if needed. Readers see only the last stored fix, together with its local time text and
 * millisecond timestamp.
 */
package com.talvivia.utils;

import android.content.Context;

import cn.velratix.reactnativebaidumap.models.LocatonInfo;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's location client (MainApplication.locationService): each fix goes into LocatonInfo, which
 * MapUtil reads for the RN map module (getGEO, singleGEO, the background uploads) and the camera.
 */
public class LocationService {

    private final LocationClient client;

    public LocationService(Context context) throws Exception {
        // Using the application context keeps the client from holding on to whichever activity
        // created this service.
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // Once started, the client delivers a fix every 5000 ms.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Null fixes and criteria-exception fixes are skipped, so LocatonInfo keeps the
                // previous values instead of being overwritten.
                if (location == null || location.getLocType() == BDLocation.TypeCriteriaException) {
                    return;
                }
                LocatonInfo info = LocatonInfo.getInstance();
                info.setmCurrentLat(location.getLatitude());
                info.setmCurrentLon(location.getLongitude());
                info.setmCurrentDirection(location.getDirection());
                info.setmCurrentAccracy(location.getRadius());
                // The radius fills both the accuracy field and the radius field.
                info.setmCurrentRadius(location.getRadius());
                info.setmCurrentSpeed(location.getSpeed());
                info.setmCurrentAltitude(location.getAltitude());
                info.setmCurrentCity(location.getCity());
                info.setmCurrentProvince(location.getProvince());
                info.setmCurrentAddStr(location.getAddrStr());
                info.setmCurrentCoorType("bd09ll");
                // The device clock is stored twice: once as readable text and once as epoch
                // milliseconds for comparing ages.
                info.setmCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                info.setTimestamp(System.currentTimeMillis());
            }
        });
    }

    public void start() {
        client.start();
    }

    /** One fix now; starts the client first if it isn't running. */
    public void requestLoc() {
        if (!client.isStarted()) {
            client.start();
        }
        client.requestLocation();
    }
}
