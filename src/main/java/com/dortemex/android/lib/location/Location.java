/*
 * A plain mutable holder with a getter and setter per field; nothing validates or converts values.
 * Every field starts at zero, so an instance whose setters were never called reads latitude and
 * longtitude as 0 and a locType matching none of the listed codes.
 */
package com.dortemex.android.lib.location;

/**
 * One result of ThLocation's location service, as BDLocationListener copies it from the SDK.
 * locType is the SDK's code (61 GPS, 161 network; 167 when locating failed).
 */
public class Location {
    private double latitude;
    private double longtitude;
    private double altitude;
    /**
     * Direction, radius and speed are stored exactly as set; no unit conversion happens here.
     */
    private float direction;
    private float radius;
    private float speed;
    private int satelliteNumber;
    private int gpsAccuracyStatus;
    /**
     * Kept as the raw int, so any code, listed or not, passes through unchanged.
     */
    private int locType;

    public double getLatitude() { return latitude; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongtitude() { return longtitude; }

    public void setLongtitude(double longtitude) { this.longtitude = longtitude; }

    public double getAltitude() { return altitude; }

    public void setAltitude(double altitude) { this.altitude = altitude; }

    public float getDirection() { return direction; }

    public void setDirection(float direction) { this.direction = direction; }

    public float getRadius() { return radius; }

    public void setRadius(float radius) { this.radius = radius; }

    public float getSpeed() { return speed; }

    public void setSpeed(float speed) { this.speed = speed; }

    public int getSatelliteNumber() { return satelliteNumber; }

    public void setSatelliteNumber(int satelliteNumber) { this.satelliteNumber = satelliteNumber; }

    public int getGpsAccuracyStatus() { return gpsAccuracyStatus; }

    public void setGpsAccuracyStatus(int gpsAccuracyStatus) { this.gpsAccuracyStatus = gpsAccuracyStatus; }

    public int getLocType() { return locType; }

    public void setLocType(int locType) { this.locType = locType; }
}
