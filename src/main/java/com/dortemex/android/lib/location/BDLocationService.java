/*
 * Wraps the Baidu LocationClient behind a small API. The client and both option objects are
 * static, so every instance drives the same client. The constructor creates the client once and
 * reapplies the default options on every construction. Listeners register on that client and start
 * and stop toggle it. setLocationOption stops a running client before swapping options, so start
 * must be called again afterwards.
 */
package com.dortemex.android.lib.location;

import android.app.Notification;
import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

class BDLocationService {

    /**
     * An instance field, so these synchronized blocks only serialize calls made through the same
     * instance even though the client is shared.
     */
    private Object objLock = new Object();

    private static LocationClient client;
    private static LocationClientOption mOption, DIYoption;

    public BDLocationService(Context context) {
        synchronized (objLock) {
            if (client == null) {
                try {
                    // A failure here is printed and leaves client null; the methods below then do
                    // nothing or return false.
                    client = new LocationClient(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (client != null) {
                client.setLocOption(getDefaultLocationClientOption());
            }
        }
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        boolean isSuccess = false;
        // Returns true when both listener and client exist; the registration call itself is not
        // checked.
        if (listener != null && client != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null && client != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * Keeps the option in DIYoption so getOption returns it, and applies it to the stopped client
     * without restarting.
     */
    public boolean setLocationOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null && client != null) {
            if (client.isStarted()) client.stop();
            DIYoption = option;
            client.setLocOption(option);
        }
        return isSuccess;
    }

    public LocationClientOption getDefaultLocationClientOption() {
        // Built once and shared by all instances: high accuracy mode, bd09ll coordinates, a
        // request every 5000 ms and GPS on, with altitude and device direction but no address or
        // POI data.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//定位模式：高精度
            mOption.setCoorType("bd09ll");//返回的定位结果坐标系
            mOption.setScanSpan(5000);//发起定位请求的间隔（毫秒）
            mOption.setIsNeedAddress(false);//不需要地址信息
            mOption.setIsNeedLocationDescribe(false);//不需要地址描述
            mOption.setNeedDeviceDirect(true);//需要设备方向结果
            mOption.setLocationNotify(false);//GPS有效时不按照1S/1次频率输出GPS结果
            mOption.setIgnoreKillProcess(true);//stop的时候不杀死定位进程
            mOption.setIsNeedLocationDescribe(false);//不需要位置语义化结果
            mOption.setIsNeedLocationPoiList(false);//不需要POI结果
            mOption.SetIgnoreCacheException(false);
            mOption.setOpenGps(true);//开启Gps定位
            mOption.setIsNeedAltitude(true);//需要海拔信息

        }
        return mOption;
    }

    /**
     * Returns the last option given to setLocationOption, or a new empty option that is not
     * applied to the client.
     */
    public LocationClientOption getOption() {
        if (DIYoption == null) {
            DIYoption = new LocationClientOption();
        }
        return DIYoption;
    }

    public void enableLocInForeground(Notification notification) {
        if (client != null)
            client.enableLocInForeground(1, notification);
    }

    public void disableLocInForeground() {
        if (client != null)
            client.disableLocInForeground(true);
    }

    public void start() {
        synchronized (objLock) {
            // Starting is skipped when the client is missing or already running, so repeated calls
            // are harmless.
            if (null != client && !client.isStarted()) {
                client.start();
            }
        }
    }


    /***
     * 手动请求定位，结果回调到 BDAbstractLocationListener 的 onReceiveLocation(BDLocation bdLocation)
     */
    public void requestLocation() {
        if (null != client && client != null) {
            client.requestLocation();
        }
    }

    public void stop() {
        synchronized (objLock) {
            // Only a running client is stopped; a missing or stopped client is left alone.
            if (null != client && client.isStarted()) {
                client.stop();
            }
        }
    }

    public boolean isStart() {
        return client != null && client.isStarted();
    }

    /**
     * Returns false when no client exists; otherwise returns the client's answer.
     */
    public boolean requestHotSpotState() {
        return client != null && client.requestHotSpotState();
    }

}
