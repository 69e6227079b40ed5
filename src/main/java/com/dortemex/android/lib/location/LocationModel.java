/*
 * Wraps a Baidu LocationClient so callers receive one location result as strings through
 * LocationFinishListener. A factory method or the constructor sets up the client in init,
 * getLocation starts it and asks for a fix, and the SDK later calls the registered
 * BDAbstractLocationListener. That listener sorts each result into error or success, stores
 * province, city and district in preferences, updates the static address fields and calls the
 * caller's listener. A one-shot instance (isEnd true) drops its listener after the first callback
 * and stops itself, after which the instance cannot locate again, while a periodic instance keeps
 * reporting until pause or stop. SDK privacy consent and initialization run once per process.
 */
package com.dortemex.android.lib.location;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dortemex.android.lib.util.PreferenceUtil;

import java.util.List;

/** 通过百度定位SDK获取地理位置的核心类 */
@Deprecated
public class LocationModel {
  /**
   * Static, so the latest accepted result from any instance overwrites it; DESCRIBE holds the
   * location description and AddStr the address string, and both stay null until a result passes
   * the type filter.
   */
  public static String DESCRIBE;
  public static String AddStr;
  private LocationClient mLocationClient;
  private BDAbstractLocationListener mBDLocationListener;
  private LocationFinishListener mLocationFinishListener;
  /**
   * Process-wide guard so consent and SDKInitializer.initialize run only for the first instance;
   * that first instance's coordinate type alone decides whether the SDK is switched to BD09LL.
   */
  private static boolean sBaiduSdkInitialized = false;
  public static final String BD_LOCATION_ERROR_CODE = "4.9E-324";

  /**
   * Static and replaced only on a full success, so it holds the POI list of the last successful
   * result from any instance; getLocationPoiList is the factory that asks the SDK for this list.
   */
  private static List<Poi> mPoiList;
  /** 定位状态：0 定位中，1 定位成功，2 定位失败，3 未定位/已取消 */
  private int mLocationState = 3;
  private static final int LOCATION_LOG_COUNT = 1;
  private static int mLocationNum = 0;

  /**
   * With isEnd true, at most one of these two methods is called, and only once; onLocationOK
   * receives latitude as locationLatlng1 and longitude as locationLatlng2, both formatted by
   * LocationUtils.formatLatLng.
   */
  public interface LocationFinishListener {
    void onLocationError();

    void onLocationOK(
        final String locationCity,
        final String locationProvince,
        final String district,
        final String locationLatlng1,
        final String locationLatlng2);
  }

  /**
   * 单次定位获取地理位置
   *
   * @param context
   * @param listener (-1,true,false)
   */
  public static LocationModel getOneShotClient(
      Context context, LocationFinishListener listener) {
    // A scanSpan of -1 is clamped to 0 in init, and isEnd true makes this a single request that
    // stops itself after the first result.
    return new LocationModel(context, -1, listener, true, false, LocationUtils.CoorType_BD09LL);
  }

  /**
   * 单次定位获取地理位置
   *
   * @param context
   * @param listener (-1,true,false)
   * @param coorType 坐标系
   */
  public static LocationModel getOneShotClient(
      Context context, LocationFinishListener listener, String coorType) {
    return new LocationModel(context, -1, listener, true, false, coorType);
  }

  /**
   * 按间隔时间定位获取地理位置
   *
   * @param context
   * @param scanSpan 间隔时间
   * @param listener (scanSpan,false,false)
   */
  public static LocationModel getPeriodicityClient(
      Context context, int scanSpan, LocationFinishListener listener) {
    // isEnd false keeps both the client and the listener after each result, so callbacks repeat
    // every scanSpan until pause or stop is called.
    return new LocationModel(context, scanSpan, listener, false, false, LocationUtils.CoorType_BD09LL);
  }

  /**
   * 定位获取POI列表(不需要解析POI列表里面的对象)
   *
   * @param context
   * @param listener (-1,true,true)
   */
  public static LocationModel getLocationPoiList(Context context, LocationFinishListener listener) {
    // Same one-shot setup as getOneShotClient, but it also requests the POI list; read that list
    // through getPoiList after onLocationOK.
    return new LocationModel(context, -1, listener, true, true, LocationUtils.CoorType_BD09LL);
  }

  public static List<Poi> getPoiList() {
    return mPoiList;
  }

  /**
   * Passes only the application context down, so init, the SDK client and the preference writes
   * never see the caller's own context.
   */
  public LocationModel(
      Context context,
      int scanSpan,
      LocationFinishListener listener,
      boolean isEnd,
      boolean isNeedLocationPoilist,
      String coorType) {
    init(context.getApplicationContext(), scanSpan, listener, isEnd, isNeedLocationPoilist, coorType);
  }

  private void init(
      final Context context,
      int scanSpan,
      LocationFinishListener locationFinishListener,
      final boolean isEnd,
      boolean isNeedLocationPoilist,
      String coorType) {
    if (context == null) {
      Log.e("Location", "this context is null");
      return;
    }
    // Tracks every construction as a request step before any SDK call can fail.
    LocationUtils.track("LocationRequestCount");

    if (!sBaiduSdkInitialized) {
      LocationClient.setAgreePrivacy(true);
      SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);

      try {
        SDKInitializer.initialize(context.getApplicationContext());
        if (LocationUtils.CoorType_BD09LL.equals(coorType)) {
          SDKInitializer.setCoordType(CoordType.BD09LL);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      sBaiduSdkInitialized = true;
    }

    try {
      mLocationClient = new LocationClient(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    LocationClientOption option = new LocationClientOption();
    option.setOpenGps(true);
    option.setCoorType(coorType);
    option.setOnceLocation(isEnd);
    option.setIsNeedAddress(true);
    // Negative spans, such as the -1 the one-shot factories pass, become 0.
    option.setScanSpan(Math.max(scanSpan, 0));
    option.setIsNeedLocationDescribe(true);
    // app 退出后停止定位服务
    option.setIgnoreKillProcess(false);
    option.setIsNeedLocationPoiList(isNeedLocationPoilist);
    mLocationClient.setLocOption(option);
    // Set before the SDK listener is registered, so it is already in place for the first callback.
    mLocationFinishListener = locationFinishListener;

    // BDLocationListener为结果监听接口，异步获取定位结果
    mBDLocationListener =
        new BDAbstractLocationListener() {
          @Override
          public void onReceiveLocation(BDLocation bdLocation) {

            ThLocationLogger.i(">>>> bdLocation: " + bdLocation);
            // Accepts a result only when it is non-null and its type code is below 162 and is not
            // 62, 63 or 67; for example 61 and 161 pass, while 62 or 167 go to the failure branch
            // at the end.
            if ((bdLocation != null)
                && (bdLocation.getLocType() < 162)
                && (62 != bdLocation.getLocType())
                && (63 != bdLocation.getLocType())
                && (67 != bdLocation.getLocType())) {
              String locationLatlng1 = LocationUtils.formatLatLng(bdLocation.getLatitude());
              String locationLatlng2 = LocationUtils.formatLatLng(bdLocation.getLongitude());
              String locationProvince =
                  bdLocation.getProvince(); // 获取省份
              String locationCity = bdLocation.getCity(); // 获取城市
              String addStr = bdLocation.getAddrStr();
              String district = bdLocation.getDistrict();

              String describe = bdLocation.getLocationDescribe(); // 地址描述
              ThLocationLogger.i("地址描述  = " + describe);
              ThLocationLogger.i("Build.CPU_ABI  = " + Build.CPU_ABI);
              ThLocationLogger.i("Build.CPU_ABI2 = " + Build.CPU_ABI2);

              ThLocationLogger.e(
                  "定位收到结果,定位结果:" + addStr + " " + locationLatlng1 + "," + locationLatlng2);
              ThLocationLogger.e("定位精度：" + bdLocation.getRadius());
              // Codes 61 and 161 only change the log text; other accepted codes log no type.
              if (bdLocation.getLocType() == 61) {
                ThLocationLogger.e(" 定位类型：gps定位");
              } else if (bdLocation.getLocType() == 161) {
                ThLocationLogger.e(" 定位类型：网络定位");
              }
              // 保存当前地址
              AddStr = bdLocation.getAddrStr();
              DESCRIBE = describe;
              // Province, city and district are written under the keys PP, PC and PD before any
              // checks, so even a result later reported as an error overwrites the stored values.
              PreferenceUtil.setString(context, "PP", locationProvince);
              PreferenceUtil.setString(context, "PC", locationCity);
              PreferenceUtil.setString(context, "PD", district);
              // 当省份信息为空时报error
              if (TextUtils.isEmpty(locationProvince)) {
                // This branch sets the state to 0, reports an error and tracks it; a one-shot
                // client then stops, and stop() turns that 0 into 3. The return skips the shared
                // stop check at the end.
                mLocationState = 0;
                if (mLocationFinishListener != null) {
                  mLocationFinishListener.onLocationError();
                  if (isEnd) {
                    mLocationFinishListener = null;
                  }
                }
                LocationUtils.track(
                    false,
                    String.format(
                        "Location failed. locationProvince Is Empty. LocType is %s.",
                        bdLocation.getLocType()),
                    bdLocation.getLocationID());
                if (mLocationClient != null && mLocationClient.isStarted()) {
                  // 仅允许单次定位和结束时才允许调用stop
                  if (isEnd) {
                    LocationModel.this.stop();
                  }
                }
                return;
              }
              // A non-empty province alone sets the state to 1, even when the address check below
              // then calls onLocationError.
              mLocationState = 1;
              // The address counts as missing when it is empty, blank or the literal text "null";
              // for example, both "  " and "null" take the error path.
              if (TextUtils.isEmpty(addStr)
                  || (addStr.trim().length() == 0)
                  || "null".equals(addStr)) {
                if (mLocationFinishListener != null) {
                  mLocationFinishListener.onLocationError();
                  if (isEnd) {
                    mLocationFinishListener = null;
                  }
                }
                LocationUtils.track(
                    false,
                    String.format(
                        "Location failed. addStr Is Empty. LocType is %s.",
                        bdLocation.getLocType()),
                    bdLocation.getLocationID());
              } else {
                // Replaced only on this path, so a failed result leaves the previous POI list in
                // place.
                mPoiList = bdLocation.getPoiList();
                if (mLocationFinishListener != null) {
                  mLocationFinishListener.onLocationOK(
                      locationCity,
                      locationProvince,
                      district,
                      locationLatlng1,
                      locationLatlng2);
                  // Dropping the listener after the single callback means a later result reaching
                  // this one-shot instance is not delivered.
                  if (isEnd) {
                    mLocationFinishListener = null;
                  }
                }
                // The success event carries city, province, district, address, latitude and
                // longitude joined by commas, followed by the type code.
                LocationUtils.track(
                    true,
                    String.format(
                        "%s. LocType is %s",
                        locationCity
                            + ", "
                            + locationProvince
                            + ", "
                            + district
                            + ", "
                            + addStr
                            + ", "
                            + locationLatlng1
                            + ", "
                            + locationLatlng2,
                        bdLocation.getLocType()),
                    bdLocation.getLocationID());
              }

            } else {
              // Null or filtered results land here; when there is no result object, the tracked
              // message falls back to "bdLocation is null" with an empty id.
              mLocationState = 2;
              if (mLocationFinishListener != null) {
                mLocationFinishListener.onLocationError();
                if (isEnd) {
                  mLocationFinishListener = null;
                }
              }
              String msg = "bdLocation is null";
              String id = "";
              if (bdLocation != null) {
                msg =
                    String.format("Location failed. LocType is %s.", bdLocation.getLocType());
                id = bdLocation.getLocationID();
              }
              LocationUtils.track(false, msg, id);
            }

            // Reached after the success path, the address-error path and the failure path; only
            // one-shot clients stop, which also unregisters this listener and nulls the client.
            if (mLocationClient != null && mLocationClient.isStarted()) {
              // 仅允许单次定位和结束时才允许调用stop
              if (isEnd) {
                LocationModel.this.stop();
              }
            }
          }
        };
    mLocationClient.registerLocationListener(mBDLocationListener);
  }

  /**
   * Starts the client if it is not running, then requests a fix; it does nothing once stop has
   * nulled the client, so a stopped instance cannot be reused. The state becomes 0 after the
   * request is issued.
   */
  public void getLocation() {
    if (mLocationClient == null) {
      return;
    }
    if (!isStarted()) {
      mLocationClient.start();
    }
    mLocationClient.requestLocation();
    mLocationState = 0;
  }

  /**
   * Stops the SDK client but keeps it and its listener, so a later getLocation can restart it; an
   * in-progress state 0 becomes 3, while a finished 1 or 2 is kept.
   */
  public void pause() {
    if (mLocationClient != null && mLocationClient.isStarted()) {
      mLocationClient.stop();
      if (mLocationState == 0) {
        mLocationState = 3;
      }
    }
  }

  /**
   * Reads 0 from the moment getLocation runs until a result, pause or stop changes it.
   */
  public int getLocationstate() {
    return this.mLocationState;
  }

  /**
   * Unregisters the listener before stopping so no further callback arrives, then nulls the
   * client, which leaves the instance unusable; a second call does nothing because the client is
   * already null.
   */
  public void stop() {
    if (mLocationClient != null) {
      // 注销监听
      if (mBDLocationListener != null) {
        mLocationClient.unRegisterLocationListener(mBDLocationListener);
        mBDLocationListener = null;
      }
      mLocationClient.stop();
      mLocationClient = null;
      if (mLocationState == 0) {
        mLocationState = 3;
      }
    }
  }

  /**
   * Returns false after stop, because the client is then null.
   */
  public boolean isStarted() {
    return (mLocationClient != null) && mLocationClient.isStarted();
  }

  /**
   * 保存地址信息到本地
   *
   * @param mContext
   * @param latitude
   * @param longitude
   * @param coordinate
   */
  public static void saveLocationForSDK(
      Context mContext, String latitude, String longitude, String coordinate) {
    // Writes the three values under the keys longitude, latitude and coordinate; these keys are
    // separate from the PP, PC and PD keys the location listener writes.
    PreferenceUtil.setString(
        mContext.getApplicationContext(), "longitude", longitude);
    PreferenceUtil.setString(
        mContext.getApplicationContext(), "latitude", latitude);
    PreferenceUtil.setString(
        mContext.getApplicationContext(), "coordinate", coordinate);
  }

  /** 获取2个地点的距离 */
  public static double linearDistance(Double latitude1, Double longitude1, Double latitude2, Double longitude2) {
    // The Double arguments are unboxed, so a null argument throws NullPointerException before any
    // distance is computed.
    return DistanceUtil.getDistance(new LatLng(latitude1, longitude1), new LatLng(latitude2, longitude2));
  }
}
