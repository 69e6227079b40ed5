/*
 * Holds one process-wide snapshot of the latest location fix. It keeps city, province,
 * coordinates, heading, accuracy, address text, coordinate type, time, speed, radius, altitude and
 * a timestamp, each behind a plain getter and setter. A single instance is built when the class
 * loads and is handed out by getInstance, so every caller reads and overwrites the same values.
 * MapUtil reads its location getters straight from this instance. Nothing here synchronizes access
 * or checks the values that are set.
 */
package cn.velratix.reactnativebaidumap.models;

public class LocatonInfo {
    /**
     * Created eagerly at class load; getInstance returns this same object on every call.
     */
    private static LocatonInfo instance = new LocatonInfo();

    public static LocatonInfo getInstance(){
        return  instance;
    }

    //当前位置城市
    private String mCurrentCity;
    //当前位置省份
    private String mCurrentProvince;
    //当前纬度
    private double mCurrentLat = 0.0;
    //当前经度
    private double mCurrentLon = 0.0;
    //当前方向
    private float mCurrentDirection = 0.0f;
    //当前精度
    private float mCurrentAccracy;
    //当前位置
    private String mCurrentAddStr;
    //当前定位坐标系
    private String mCurrentCoorType;
    //当前定位时间
    private String mCurrentTime;
    //当前速度
    private float mCurrentSpeed;
    //当前Radius
    private float mCurrentRadius;
    //当前高度
    private double mCurrentAltitude;

    /**
     * Starts at 0 and changes only through setTimestamp; nothing in this class ties it to
     * mCurrentTime.
     */
    private long timestamp = 0;

    public String getmCurrentCity() {
        return mCurrentCity;
    }

    public void setmCurrentCity(String mCurrentCity) {
        this.mCurrentCity = mCurrentCity;
    }


    public String getmCurrentProvince() {
        return mCurrentProvince;
    }

    public void setmCurrentProvince(String mCurrentProvince) {
        this.mCurrentProvince = mCurrentProvince;
    }

    /**
     * Latitude and longitude default to 0.0, so readers get the point (0, 0) until a setter has
     * stored a real fix.
     */
    public double getmCurrentLat() {
        return mCurrentLat;
    }

    /**
     * Stores the value as given, with no range check, so out-of-range latitudes are kept
     * unchanged.
     */
    public void setmCurrentLat(double mCurrentLat) {
        this.mCurrentLat = mCurrentLat;
    }

    public double getmCurrentLon() {
        return mCurrentLon;
    }

    public void setmCurrentLon(double mCurrentLon) {
        this.mCurrentLon = mCurrentLon;
    }

    public float getmCurrentDirection() {
        return mCurrentDirection;
    }

    public void setmCurrentDirection(float mCurrentDirection) {
        this.mCurrentDirection = mCurrentDirection;
    }

    public float getmCurrentAccracy() {
        return mCurrentAccracy;
    }

    public void setmCurrentAccracy(float mCurrentAccracy) {
        this.mCurrentAccracy = mCurrentAccracy;
    }

    public void setmCurrentAddStr(String mCurrentAddStr) {
        this.mCurrentAddStr = mCurrentAddStr;
    }

    public String getmCurrentAddStr() {
        return mCurrentAddStr;
    }

    public String getmCurrentCoorType() {
        return mCurrentCoorType;
    }

    public void setmCurrentCoorType(String mCurrentCoorType) {
        this.mCurrentCoorType = mCurrentCoorType;
    }

    public void setmCurrentTime(String mCurrentTime) {
        this.mCurrentTime = mCurrentTime;
    }

    public String getmCurrentTime() {
        return mCurrentTime;
    }

    public void setmCurrentSpeed(float mCurrentSpeed) {
        this.mCurrentSpeed = mCurrentSpeed;
    }

    public float getmCurrentSpeed() {
        return mCurrentSpeed;
    }

    public void setmCurrentRadius(float mCurrentRadius) {
        this.mCurrentRadius = mCurrentRadius;
    }

    public float getmCurrentRadius() {
        return mCurrentRadius;
    }

    public double getmCurrentAltitude() {
        return mCurrentAltitude;
    }

    public void setmCurrentAltitude(double mCurrentAltitude) {
        this.mCurrentAltitude = mCurrentAltitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
