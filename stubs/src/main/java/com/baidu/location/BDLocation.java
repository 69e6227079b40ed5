package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for Baidu's location result (com.baidu.location.BDLocation), which no registry serves:
 * made from a device fix (locType 61 GPS, 161 network) or a failure (62), with the address from the
 * platform Geocoder when the option asks for it.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    private static final AtomicLong IDS = new AtomicLong();

    private final int locType;
    private final String locTypeDescription;
    /**
     * The id is built from the creation time in hex plus a counter, not taken from a Baidu server.
     */
    private final String locationID = Long.toHexString(System.currentTimeMillis()) + "-" + IDS.incrementAndGet();
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private double altitude;
    private float direction = -1;
    private float radius;
    private float speed;
    private int satelliteNumber = -1;
    private int gpsAccuracyStatus;
    private String province;
    private String city;
    private String district;
    private String addrStr;
    private String locationDescribe;
    private List<Poi> poiList;

    BDLocation(int locType, String description) {
        this.locType = locType;
        this.locTypeDescription = description;
    }

    BDLocation(Location fix, LocationClientOption option, Context context) {
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        locType = gps ? TypeGpsLocation : TypeNetWorkLocation;
        locTypeDescription = gps ? "GPS定位结果" : "网络定位结果";
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        altitude = fix.getAltitude();
        radius = fix.getAccuracy();
        speed = fix.getSpeed() * 3.6f; // km/h, as the SDK gives it
        if (option.needDeviceDirect && fix.hasBearing()) {
            direction = fix.getBearing();
        }
        if (gps) {
            satelliteNumber = fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
            // Here the accuracy status comes from the radius alone: 10 m or less gives 1, up to 50
            // m gives 2, and anything more gives 3, so a radius of 30 gives 2.
            gpsAccuracyStatus = radius <= 10 ? 1 : radius <= 50 ? 2 : 3;
        }
        if (option.needPoiList) {
            // The POI list is created when asked for but always stays empty; no POI lookup is
            // made.
            poiList = new ArrayList<>();
        }
        if ((option.needAddress || option.needLocationDescribe) && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    if (option.needAddress) {
                        province = a.getAdminArea();
                        city = a.getLocality();
                        district = a.getSubLocality();
                        addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    }
                    if (option.needLocationDescribe && a.getFeatureName() != null) {
                        locationDescribe = "在" + a.getFeatureName() + "附近";
                    }
                }
            } catch (Exception e) {
                // no geocoder service: the fix goes without an address
            }
        }
    }

    public int getLocType() { return locType; }

    public String getLocTypeDescription() { return locTypeDescription; }

    public String getLocationID() { return locationID; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public double getAltitude() { return altitude; }

    public float getDirection() { return direction; }

    public float getRadius() { return radius; }

    public float getSpeed() { return speed; }

    public int getSatelliteNumber() { return satelliteNumber; }

    public int getGpsAccuracyStatus() { return gpsAccuracyStatus; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getAddrStr() { return addrStr; }

    public String getLocationDescribe() { return locationDescribe; }

    public List<Poi> getPoiList() { return poiList; }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", lat=" + latitude + ", lng=" + longitude + ", addr=" + addrStr + "}";
    }
}
