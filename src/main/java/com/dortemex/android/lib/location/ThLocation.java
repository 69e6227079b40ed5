/*
 * Keeps one process-wide location controller that works only in the app's main process. init sets
 * up the Baidu SDK and a BDLocationService, attaches a BDLocationListener built over the listener
 * list, and registers the caller's listener. start and stop drive the service and a CoreService
 * and save an on/off flag in preferences. The next init reads that flag and restarts location if
 * it is still on. init must succeed before start, stop or keepLiveStatus do anything, because they
 * all return early while mContext is null.
 */
package com.dortemex.android.lib.location;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.dortemex.android.lib.location.alive.CoreService;
import com.dortemex.android.lib.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现类
 */
public class ThLocation {
    /**
     * Listeners added through registerListener, with no duplicate check: registering the same
     * object twice adds it twice, and unregisterListener removes only its first occurrence.
     */
    private List<IThLocationListener> listeners = new ArrayList<>();
    private BDLocationService locationService;
    private Context mContext;
    private InitParameter mParameter;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * set before construction is visible.
     */
    private volatile static ThLocation instance;
    /**
     * Preference key for the saved on/off flag, written by start and stop and read by init and
     * keepLiveStatus.
     */
    private String locationSwitch = "location_on";

    private ThLocation() {
    }

    public static ThLocation getInstance() {
        if (instance == null) {
            synchronized (ThLocation.class) {
                if (instance == null) {
                    instance = new ThLocation();
                }
            }
        }
        return instance;
    }


    /**
     * Returns without changing anything if context or parameter is null or this is not the main
     * process, so mContext stays null and start, stop and keepLiveStatus stay no-ops. A second
     * successful call builds a fresh service and adds parameter.listener to the list again.
     */
    public void init(Context context, InitParameter parameter) {
        if (context == null) {
            Log.i("location", "context mustn't  null");
            return;
        }
        if (parameter == null) {
            Log.i("location", "parameter mustn't  null");
            return;
        }

        String processName = LocationUtils.getProcessName(context);
        if (processName == null || !LocationUtils.isMain(context, processName)) {
            ThLocationLogger.i("processName = " + processName + " is not mainProcess");
            return;
        }
        mParameter = parameter;
        ThLocationLogger.isDebug = mParameter.isDebug;
        if (parameter.isDebug) {
            FileUtils.generateGPSPath(context);
        }
        // The singleton keeps the application context rather than the caller's context.
        this.mContext = context.getApplicationContext();
        // Privacy consent is set for both SDK parts before the service is built and the SDK is
        // initialised.
        LocationClient.setAgreePrivacy(true);
        SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);
        locationService = new BDLocationService(context.getApplicationContext());
        SDKInitializer.initialize(context.getApplicationContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);
        LocationClientOption clientOption = locationService.getDefaultLocationClientOption();
        clientOption.setScanSpan(parameter.scanSpan);//单位毫秒
        locationService.setLocationOption(clientOption);
        BDLocationListener listener = new BDLocationListener(listeners);
        locationService.registerListener(listener);
        // Goes through registerListener, so a null parameter.listener is logged and skipped rather
        // than added.
        registerListener(parameter.listener);
        // If an earlier start left the flag true and stop was never called, location resumes here
        // on the next launch.
        boolean isLocationStart = PreferenceUtil.getInstance(mContext).getBoolean(locationSwitch, false);
        ThLocationLogger.i("isLocationStart = " + isLocationStart);
        if (isLocationStart) {
            start();
        }
    }


    public void registerListener(IThLocationListener mListener) {
        if (mListener == null) {
            ThLocationLogger.e("register listener must not be null");
            return;
        }
        if (listeners != null) {
            listeners.add(mListener);
        }
    }

    public void unregisterListener(IThLocationListener mListener) {
        if (listeners != null) {
            listeners.remove(mListener);
        }
    }


    /**
     * Starts the service, asks for a fix right away, saves the flag as on, then launches
     * CoreService through keepLive.
     */
    public void start() {
        if (mContext == null) {
            ThLocationLogger.i("context is null");
            return;
        }
        if (!LocationUtils.isMain(mContext)) {
            ThLocationLogger.i("not main process");
            return;
        }
        if (locationService != null) {
            locationService.start();
            locationService.requestLocation();
            PreferenceUtil.getInstance(mContext).saveBoolean(locationSwitch, true);
            keepLive();
        }
    }

    /**
     * Checks run in a fixed order: no init or not the main process gives EMPTY, a saved flag of
     * off gives NO_START, and only then does containSubProcess decide between SUCCESS and FAILURE.
     */
    public KeepLiveStatus keepLiveStatus() {
        if (mContext == null) {
            return KeepLiveStatus.KEEP_LIVE_EMPTY;
        }
        boolean isLocationStart = PreferenceUtil.getInstance(mContext).getBoolean(locationSwitch, false);
        if (!LocationUtils.isMain(mContext)) {
            return KeepLiveStatus.KEEP_LIVE_EMPTY;
        }
        if (!isLocationStart) {
            return KeepLiveStatus.KEEP_LIVE_NO_START;
        }
        boolean isSuccess = LocationUtils.containSubProcess(mContext);
        if (isSuccess) {
            return KeepLiveStatus.KEEP_LIVE_SUCCESS;
        } else {
            return KeepLiveStatus.KEEP_LIVE_FAILURE;
        }

    }


    /**
     * Saving the flag as off stops the next init from restarting location automatically.
     */
    public void stop() {
        if (mContext == null) {
            ThLocationLogger.i("context is null");
            return;
        }
        if (!LocationUtils.isMain(mContext)) {
            ThLocationLogger.i("not main process");
            return;
        }
        if (locationService != null) {
            locationService.stop();
        }
        stopLiveService();
        PreferenceUtil.getInstance(mContext).saveBoolean(locationSwitch, false);
    }

    /**
     * On Android O and later CoreService is started as a foreground service. On exactly Q this
     * happens only when overlay permission is granted, and otherwise nothing is started. Below O a
     * plain startService is used.
     */
    private void keepLive() {
        Intent startIntent = new Intent(mContext, CoreService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                if (Settings.canDrawOverlays(mContext)) {
                    mContext.startForegroundService(startIntent);
                }
            } else {
                mContext.startForegroundService(startIntent);
            }
        } else {
            mContext.startService(startIntent);
        }
    }


    /**
     * Any exception from stopping the service is printed and swallowed, so stop always goes on to
     * save the flag.
     */
    private void stopLiveService() {
        try {
            Intent startIntent = new Intent(mContext, CoreService.class);
            if (mContext != null) {
                mContext.stopService(startIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
