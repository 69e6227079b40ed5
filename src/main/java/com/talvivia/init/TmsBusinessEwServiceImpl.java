/*
 * Builds the request the EW component needs for configuration: app details, device details,
 * environment, swimlane and app id, all collected fresh on every call. Environment, swimlane and
 * app id come from TmsEwEnvHelper. The other two interface methods return an empty set and do
 * nothing.
 */
package com.talvivia.init;

import android.app.Activity;
import android.os.Build;

import cn.DorteMex.ew.bean.request.AppInfo;
import cn.DorteMex.ew.bean.request.DeviceInfo;
import cn.DorteMex.ew.bean.request.EwConfigRequest;

import com.talvivia.MainApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.web.service.IBusinessEwService;
import com.dortemex.android.lib.dt.core.util.DeviceUtils;

import java.util.Collections;
import java.util.Set;

public class TmsBusinessEwServiceImpl implements IBusinessEwService {
    @Override
    public EwConfigRequest getEwConfigRequest() {
        // The build number is a fixed constant converted to a string, not read from the package.
        AppInfo appInfo = new AppInfo.Builder()
                .setAppVersion(LanHuGlobal.appversion)
                .setPackageName(MainApplication.getApplication().getPackageName())
                .setBuildNumber(String.valueOf(20260923))
                .setStoreChannel(LanHuGlobal.APP_CHANNEL_NAME).build();
        DeviceInfo deviceInfo = new DeviceInfo.Builder()
                .setDeviceId(DeviceUtils.getAndroidId(MainApplication.getApplication()))
                .setOsVersion(Build.VERSION.RELEASE)
                .build();
        // The timestamp is taken when the request is built, so each call carries a new value.
        return new EwConfigRequest.Builder()
                .setTimestamp(System.currentTimeMillis())
                .setSwimlane(TmsEwEnvHelper.resolveSwimlane(MainApplication.getApplication()))
                .setEnv(TmsEwEnvHelper.resolveEnv())
                .setAppId(TmsEwEnvHelper.TMS_APP_ID)
                .setDeviceInfo(deviceInfo)
                .setAppInfo(appInfo)
                .build();
    }

    @Override
    public Set<String> getForcePublicPackageBusinessList() {
        return Collections.emptySet();
    }

    @Override
    public void handleEWIntent(Activity activity, String ewBusinessId, int source) {

    }
}
