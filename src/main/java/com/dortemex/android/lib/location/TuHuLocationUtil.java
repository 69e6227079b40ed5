/*
 * Wraps one Baidu LocationClient per instance, and the static factories pick a one-shot, periodic
 * or POI-list setup. The constructor runs init, which initialises the SDK once per process, builds
 * the client options, and registers an anonymous listener. That listener formats coordinates,
 * tracks the outcome, and calls the ITuHuLocationListener. getLocation starts the client and
 * requests a fix. pause stops it but keeps the listener registered, while stop also unregisters
 * it. mLocationState follows the last result or request.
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
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.dortemex.android.lib.location.listener.ITuHuLocationListener;
import com.dortemex.android.lib.util.log.LogUtil;

import java.text.DecimalFormat;
import java.util.Arrays;

public class TuHuLocationUtil {
    /**
     * Default coordinate type passed to the client; init also compares against it to decide
     * whether to set the SDK-wide coordinate type.
     */
    private final static String COORD_TYPE = "bd09ll";// 百度坐标系
    private LocationClient mLocationClient;
    /**
     * getLocation sets DEFAULT and the callback sets OK or ERROR. pause and stop change only
     * DEFAULT to PAUSE, so a received result is never overwritten by them.
     */
    private int mLocationState = PAUSE;   //定位状态

    private static final int OK = 1;
    private static final int ERROR = 2;
    private static final int DEFAULT = 0;
    private static final int PAUSE = 3;
    private BDAbstractLocationListener mBDAbstractLocationListener;
    /**
     * Shared by all instances and set true even if initialize throws, so a failed initialisation
     * is not retried by later instances.
     */
    private static boolean sBaiduSdkInitialized = false;

    private TuHuLocationUtil(Context context, int scanSpan, ITuHuLocationListener listener, boolean isOnceLocation, boolean isNeedLocationPoiList, String coordType) {
        init(context, scanSpan, listener, isOnceLocation, isNeedLocationPoiList, coordType);
    }

    /**
     * 一次性定位
     */
    public static TuHuLocationUtil getOneShotClient(Context context, ITuHuLocationListener listener) {
        // A scan span of 0 with one-shot mode, so the client stops itself after the first
        // callback.
        TuHuLocationUtil locationClient = new TuHuLocationUtil(context, 0, listener, true, false, COORD_TYPE);
        return locationClient;
    }

    /**
     * 一次性定位
     * 可自定义坐标系类型
     */
    public static TuHuLocationUtil getOneShotClient(Context context, ITuHuLocationListener listener, String coordType) {
        // The -1 span is clamped to 0 in init. If this is the first instance and coordType is not
        // "bd09ll", the SDK-wide coordinate type is left unset.
        TuHuLocationUtil locationClient = new TuHuLocationUtil(context, -1, listener, true, false, coordType);
        return locationClient;
    }

    /**
     * Not one-shot, so the client keeps delivering results every scanSpan milliseconds until pause
     * or stop.
     */
    public static TuHuLocationUtil getPeriodicityClient(Context context, int scanSpan, ITuHuLocationListener listener) {
        TuHuLocationUtil locationClient = new TuHuLocationUtil(context, scanSpan, listener, false, false, COORD_TYPE);
        return locationClient;
    }

    public static TuHuLocationUtil getLocationPoiList(Context context, ITuHuLocationListener listener) {
        // One-shot like getOneShotClient, but asks the SDK to include a POI list in the result.
        TuHuLocationUtil locationClient = new TuHuLocationUtil(context, -1, listener, true, true, COORD_TYPE);
        return locationClient;
    }

    /**
     * 初始化
     *
     * @param scanSpan           频率  单位为毫秒 -小于0会被设成0
     * @param isNeedLocationPoi  是否需要Poi
     * @param coordType          坐标系类型
     */
    private void init(Context context, int scanSpan, final ITuHuLocationListener listener, boolean isOnceLocation, boolean isNeedLocationPoi, String coordType) {
        // A null context leaves both mLocationClient and the listener null, which turns
        // getLocation, pause and stop into no-ops.
        if (context == null) {
            Log.e("Location", "this context is null");
            return;
        }
        // Counted before any setup, so requests that later fail to build a client are still
        // tracked.
        LocationUtils.track("LocationRequestCount");
        if (!sBaiduSdkInitialized) {
            LocationClient.setAgreePrivacy(true);
            SDKInitializer.setAgreePrivacy(context.getApplicationContext(),true);
            try {
                SDKInitializer.initialize(context.getApplicationContext());
                // The SDK coordinate type is set only when the first instance in the process uses
                // "bd09ll".
                if (COORD_TYPE.equals(coordType)) {
                    SDKInitializer.setCoordType(CoordType.BD09LL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sBaiduSdkInitialized = true;
        }
        try {
            // If construction throws, mLocationClient stays null; the options below are still
            // built but never applied.
            mLocationClient = new LocationClient(context);
        } catch (Exception e) {
            LogUtil.e("LocationClient init fail" + e.getMessage());
        }
        final LocationClientOption clientOption = new LocationClientOption();
        clientOption.setOpenGps(true);
        clientOption.setCoorType(coordType);
        //是否一次性定位
        clientOption.setOnceLocation(isOnceLocation);
        //是否需要街道信息
        clientOption.setIsNeedAddress(true);
        // Negative spans are clamped, so a span of -1 becomes 0.
        scanSpan = scanSpan < 0 ? 0 : scanSpan;
        clientOption.setScanSpan(scanSpan);
        clientOption.setIsNeedLocationDescribe(true);
        clientOption.setIgnoreKillProcess(false);
        clientOption.setIsNeedLocationPoiList(isNeedLocationPoi);
        if (mLocationClient != null) {
            mLocationClient.setLocOption(clientOption);
        }
        mBDAbstractLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    LogUtil.i("百度定位: " + bdLocation);
                }
                if (bdLocation != null) {
                    // Only these four loc type codes count as a fix; any other code takes the
                    // error branch and sets ERROR.
                    if (61 == bdLocation.getLocType() ||
                            66 == bdLocation.getLocType() ||
                            160 == bdLocation.getLocType() ||
                            161 == bdLocation.getLocType()) {
                        // 获取到定位数据
                        String latStr = formatLatLng(bdLocation.getLatitude());
                        // Both coordinates go through formatLatLng before the empty check below.
                        String lngStr
                                = formatLatLng(bdLocation.getLongitude());
                        String province = bdLocation.getProvince();
                        String city = bdLocation.getCity();
                        String formatted = bdLocation.getAddrStr();
                        String distinct = bdLocation.getDistrict();
                        //poi详细信息
                        String locationDescribe = bdLocation.getLocationDescribe();
                        LogUtil.e("LocType  = " + bdLocation.getLocType());
                        LogUtil.e("地址描述  = " + locationDescribe);
                        LogUtil.e("Build.CPU_ABI  = " + Arrays.toString(Build.SUPPORTED_ABIS));
                        LogUtil.e("定位收到结果 定位结果:" + (formatted + " " + lngStr + "," + latStr));
                        // On success the state becomes OK and a summary string is tracked.
                        // Otherwise a failure is tracked and onLocationError is called with the
                        // state left unchanged.
                        if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {
                            mLocationState = OK;
                            LocationUtils.track(true,
                                    String.format("%s. LocType is %s",
                                            (city + ", " + province + ", " + distinct + ", " + formatted + ", " + latStr + ", " + lngStr),
                                            bdLocation.getLocType()), bdLocation.getLocationID());
                            listener.onLocationOK(bdLocation.getLocType(), city, province, distinct, formatted, latStr, lngStr);
                        } else {
                            LocationUtils.track(false,
                                    String.format("Location failed. Latitude Or Longitude Is Empty. LocType is %s.", bdLocation.getLocType()), bdLocation.getLocationID());
                            listener.onLocationError(bdLocation.getLocType(), bdLocation.getLocationID(), bdLocation.getLocTypeDescription());
                        }
                    } else {
                        // 定位失败，错误码请查阅 百度定位服务-定位SDK-android 错误码 文档
                        mLocationState = ERROR;
                        LocationUtils.track(false, String.format("LocType is %s. %s", bdLocation.getLocType(), bdLocation.getLocTypeDescription()), bdLocation.getLocationID());
                        listener.onLocationError(bdLocation.getLocType(), bdLocation.getLocationID(), bdLocation.getLocTypeDescription());
                    }
                } else {
                    // A null result is reported with code -1 and an empty id and description.
                    mLocationState = ERROR;
                    LocationUtils.track(false, "bdLocation is null", "");
                    listener.onLocationError(-1, "", "");
                }

                // After every callback, one-shot clients stop themselves, while periodic clients
                // keep running.
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    if (isOnceLocation) {
                        mLocationClient.stop();
                    }
                }
            }
        };

        if (mLocationClient != null) {
            mLocationClient.registerLocationListener(mBDAbstractLocationListener);
        }

    }

    /**
     * 开始定位
     */
    public void getLocation() {
        // Does nothing when init failed to create a client.
        if (mLocationClient == null) {
            return;
        }
        // Starts the client only if needed, then requests a fix on every call and marks the state
        // DEFAULT while the result is pending.
        if (!isStarted()) {
            mLocationClient.start();
        }
        mLocationClient.requestLocation();
        mLocationState = DEFAULT;
    }

    /**
     * 暂停
     */
    public void pause() {
        // The listener stays registered, so a later getLocation restarts the client and results
        // still reach the same listener.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            if (mLocationState == DEFAULT) {
                mLocationState = PAUSE;
            }
        }
    }

    /**
     * Unregisters the listener before stopping. A later getLocation would start the client again,
     * but its results no longer reach this instance's listener.
     */
    public void stop() {
        if (mLocationClient != null) {
            if (mBDAbstractLocationListener != null) {
                mLocationClient.unRegisterLocationListener(mBDAbstractLocationListener);
            }
            mLocationClient.stop();
            if (mLocationState == DEFAULT) {
                mLocationState = PAUSE;
            }
        }
    }

    public boolean isStarted() {
        return mLocationClient != null && mLocationClient.isStarted();
    }

    /**
     * Keeps up to eight decimals and drops trailing zeros, so 30.0 gives "30" and 121.473701234
     * gives "121.47370123". The decimal separator follows the default locale.
     */
    private static String formatLatLng(double latOrLng) {
        DecimalFormat format = new DecimalFormat("0.########");
        return format.format(latOrLng);
    }

}
