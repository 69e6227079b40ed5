package com.baidu.mapapi.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's DistanceUtil (com.baidu.mapapi.utils), which no registry serves. */
public class DistanceUtil {

    /** Distance in metres on the ellipsoid; -1 when a point is missing, as the SDK answers. */
    public static double getDistance(LatLng p1, LatLng p2) {
        if (p1 == null || p2 == null) {
            return -1;
        }
        float[] result = new float[1];
        Location.distanceBetween(p1.latitude, p1.longitude, p2.latitude, p2.longitude, result);
        return result[0];
    }
}
