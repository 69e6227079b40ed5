package com.baidu.location;

/**
 * Stand-in for Baidu's LocationClientOption (com.baidu.location), which no registry serves: the
 * settings that the LocationClient stand-in reads (scan span, one-shot, GPS, address, description,
 * POI list); the rest are kept as given.
 */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean onceLocation;
    boolean openGps;
    boolean needAddress;
    boolean needLocationDescribe;
    boolean needPoiList;
    boolean needDeviceDirect;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException = true;
    boolean needAltitude;

    /**
     * Only stored: the client picks GPS or the network from openGps alone, where the SDK picks its
     * sources by this mode.
     */
    public void setLocationMode(LocationMode mode) { locationMode = mode; }

    public void setCoorType(String coorType) { this.coorType = coorType; }

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

    public void setIsNeedLocationDescribe(boolean need) { needLocationDescribe = need; }

    public void setIsNeedLocationPoiList(boolean need) { needPoiList = need; }

    public void setNeedDeviceDirect(boolean need) { needDeviceDirect = need; }

    public void setLocationNotify(boolean notify) { locationNotify = notify; }

    public void setIgnoreKillProcess(boolean ignore) { ignoreKillProcess = ignore; }

    public void SetIgnoreCacheException(boolean ignore) { ignoreCacheException = ignore; }

    public void setIsNeedAltitude(boolean need) { needAltitude = need; }
}
