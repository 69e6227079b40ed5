/*
 * Fetches the remote bundle configuration and reconciles it with the bundles stored locally.
 * requestBundleConfig gathers location, app, device, package and user data from the registered
 * request provider into a JSON body and posts it through OtterApiHelper. A non-empty reply is
 * serialized, saved to storage and handed to updateConfig. updateConfig keeps the latest non-empty
 * config string for getBundleConfig. It then checks each package item's stored version and on-disk
 * bundle, registers the item with RNEnvMonitor and starts a download where needed. bundleLoaded is
 * separate and only reports a loaded package to the monitor manager.
 */
package com.dortemex.rn.hermes;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.bundle.BundleManagerInterface;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.bundle.RequestConfigListener;
import com.dortemex.rn.download.HybridFileLoadListener;
import com.dortemex.rn.download.OtterApiHelper;
import com.dortemex.rn.download.RNFileLoaderNew;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.model.PackageItemBean;
import com.dortemex.rn.otter.OtterRequestInfo;
import com.dortemex.rn.provider.ProviderRegistry;
import com.dortemex.rn.report.reportBean.CommonPackageInfo;
import com.dortemex.rn.storage.RNStorageUtils;
import com.dortemex.rn.utils.GsonUtil;
import com.dortemex.rn.utils.RNBundleFileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RNBundleManager implements BundleManagerInterface {
    /**
     * Holds the last non-empty config JSON passed to updateConfig; it starts empty, so
     * getBundleConfig returns an empty string until a config arrives.
     */
    private String mOldConfig = "";
    @Override
    public void requestBundleConfig() {
        // Works like the listener form, with no caller to notify.
        requestBundleConfig(null);
    }

    @Override
    public void requestBundleConfig(final RequestConfigListener requestConfigListener) {
        // Without request info from the provider nothing is sent, and the listener is called with
        // neither success nor failure.
        OtterRequestInfo otterRequestInfo = ProviderRegistry.getInstance().getOtterRequestParamProvider().getOtterRequestInfo();
        if (otterRequestInfo == null) {
            return;
        }
        Map<String, Object> request = new HashMap<>();
        // Each sub-map is put into the request even when its source object is null, so the server
        // gets an empty object rather than a missing key; pkgInfo below is the exception and is
        // left out entirely.
        Map<String, Object> location = new HashMap<>();
        if (otterRequestInfo.getLocation() != null) {
            location.put("city", otterRequestInfo.getLocation().getCity());
            location.put("province", otterRequestInfo.getLocation().getProvince());
            location.put("longitude", otterRequestInfo.getLocation().getLongitude());
            location.put("latitude", otterRequestInfo.getLocation().getLatitude());
        }
        request.put("location", location);
        Map<String, Object> appInfo = new HashMap<>();
        if (otterRequestInfo.getAppInfo() != null) {
            appInfo.put("appVersion", otterRequestInfo.getAppInfo().getAppVersion());
            appInfo.put("buildNumber", otterRequestInfo.getAppInfo().getBuildNumber());
            appInfo.put("packageName", otterRequestInfo.getAppInfo().getPackageName());
            // engineType is fixed to hermes and, being inside this branch, is sent only when app
            // info is present.
            appInfo.put("engineType", "hermes");
        }
        request.put("appInfo", appInfo);
        Map<String, Object> deviceInfo = new HashMap<>();
        if (otterRequestInfo.getDeviceInfo() != null) {
            deviceInfo.put("deviceId", otterRequestInfo.getDeviceInfo().getDeviceId());
            deviceInfo.put("timezone", otterRequestInfo.getDeviceInfo().getTimezone());
            deviceInfo.put("language", otterRequestInfo.getDeviceInfo().getLanguage());
            deviceInfo.put("carrier", otterRequestInfo.getDeviceInfo().getCarrier());
            deviceInfo.put("networkType", otterRequestInfo.getDeviceInfo().getNetworkType());
            deviceInfo.put("screenHeight", otterRequestInfo.getDeviceInfo().getScreenHeight());
            deviceInfo.put("screenWidth", otterRequestInfo.getDeviceInfo().getScreenWidth());
            deviceInfo.put("manufacturer", otterRequestInfo.getDeviceInfo().getManufacturer());
            deviceInfo.put("deviceModel", otterRequestInfo.getDeviceInfo().getDeviceModel());
            deviceInfo.put("abi", otterRequestInfo.getDeviceInfo().getAbi());
            deviceInfo.put("osVersion", otterRequestInfo.getDeviceInfo().getOsVersion());
            deviceInfo.put("osType", otterRequestInfo.getDeviceInfo().getOsType());
        }
        request.put("deviceInfo", deviceInfo);
        if (otterRequestInfo.getPkgInfo() != null) {
            request.put("pkgInfo", otterRequestInfo.getPkgInfo().getPkgInfo());
        }
        Map<String, Object> user = new HashMap<>();
        user.put("userId", otterRequestInfo.getUserId());
        request.put("user", user);
        // The send time is in epoch milliseconds, taken when the body is built.
        request.put("timestamp", System.currentTimeMillis());
        request.put("appId", otterRequestInfo.getAppId());
        request.put("env", otterRequestInfo.getEnv());
        request.put("namespace", otterRequestInfo.getNamespace());
        request.put("swimlane", otterRequestInfo.getSwimlane());
        // The whole map is serialized to one JSON string with GsonUtil and sent as a UTF-8 JSON
        // body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.GsonString(request));

        OtterApiHelper.getRnConfig(requestBody, new OtterApiHelper.Callback() {

            @Override
            public void onSuccess(List<PackageItemBean> list) {
                // A null or empty list counts as failure: the config status flag is set false and
                // nothing is stored or updated, so the previous config string stays in place.
                if (list == null || list.size() <= 0) {
                    RNEnvMonitor.getInstance().setBundleConfigStatus(false);
                    if (requestConfigListener != null) {
                        requestConfigListener.onFail();
                    }
                } else {
                    Gson gson = new Gson();
                    // The list is serialized back to JSON so that the same string is both
                    // persisted and parsed again by updateConfig.
                    String data = gson.toJson(list);
                    //存储更新配置和 bundlePackage
                    RNStorageUtils.saveBundleConfig(data);
                    RNEnvMonitor.getInstance().setBundleConfigStatus(true);

                    // This runs before the listener's onSuccess, so package registration and
                    // download calls have already been made when the caller is told.
                    updateConfig(data);
                    if (requestConfigListener != null) {
                        requestConfigListener.onSuccess();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A request error only notifies the listener; unlike an empty reply, it leaves the
                // config status flag as it was.
                if (requestConfigListener != null) {
                    requestConfigListener.onFail();
                }
            }
        });
    }

    @Override
    public void downloadAndUnzipBundle(PackageItemBean packageItemBean) {
        // Download and unzip are delegated to RNFileLoaderNew; the listener below takes no action
        // on either outcome.
        RNFileLoaderNew.downLoadAndUnzipFile(packageItemBean, new HybridFileLoadListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    @Override
    public void bundleLoaded(RNPackageInfo packageInfo) {
        // Copies the key, path, current version and new version of the loaded package into a
        // report bean for the monitor manager.
        CommonPackageInfo packageInfoBundle = new CommonPackageInfo();
        packageInfoBundle.setBundleName(packageInfo.getKey());
        packageInfoBundle.setBundlePath(packageInfo.getPath());
        packageInfoBundle.setBundleVersion(packageInfo.getVersion());
        packageInfoBundle.setNewBundleVersion(packageInfo.getNewVersion());
        THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN加载包", packageInfoBundle);
    }

    @Override
    public void updateConfig(String newConfig) {
        // The kept string changes only for a non-empty new value, but the parsing below still runs
        // on whatever was passed.
        if (!TextUtils.isEmpty(newConfig) && !newConfig.equals(mOldConfig)) {
            this.mOldConfig = newConfig;
        }

        //更新packageItem
        Gson gson = new Gson();
        // Parses the JSON into package items; a null or empty result ends the update with nothing
        // registered.
        List<PackageItemBean> packageItemBeanList = gson.fromJson(newConfig, new TypeToken<List<PackageItemBean>>() {
        }.getType());
        if (packageItemBeanList == null || packageItemBeanList.size() <= 0) {
            return;
        }
        for (int i = 0; i < packageItemBeanList.size(); i++) {
            PackageItemBean packageItemBean = packageItemBeanList.get(i);
            // The stored version is read before the incoming one is recorded as the new version,
            // so the comparison below uses the old value.
            String packageItemVersion = RNStorageUtils.getBizPackageVersion(packageItemBean.getBusinessName());
            RNStorageUtils.updateBizNewPackageVersion(packageItemBean.getBusinessName(), packageItemBean.getVersion());
            // Example: with stored 1.0.0, incoming 1.0.0 and the bundle file present, the item is
            // registered with 1.0.0, needs no download, and the loop moves on.
            if (!TextUtils.isEmpty(packageItemVersion) &&
                packageItemVersion.equals(packageItemBean.getVersion()) &&
                checkBundleExist(packageItemBean.getBusinessName())) {//这种情况前面已经存放过 并且已经下载过了 并且存在磁盘上,就不用更新下载了
                //直接更新
                addPackageInfo(packageItemBean, packageItemBean.getVersion(), false);
                continue;
            }
            if (TextUtils.isEmpty(packageItemVersion)) {//这种情况之前没有存储过,直接添加,并且等待下载完毕
                addPackageInfo(packageItemBean, packageItemBean.getVersion(), true);
            } else if (checkBundleExist(packageItemBean.getBusinessName())) {//这种情况之前存储过,就更新 ,等待下载完毕
                // Example: with stored 1.0.0, incoming 1.0.1 and the bundle on disk, the item is
                // registered with the stored 1.0.0 as its target and is flagged for download.
                addPackageInfo(packageItemBean, packageItemVersion, true);
            } else {//这种情况之前存储过版本号 ,但是磁盘上没有对应这个bundle 那么就更新
                addPackageInfo(packageItemBean, packageItemBean.getVersion(), true);
            }
            // Every item that did not take the continue above reaches this line, so each of the
            // three branches also starts a download.
            downloadAndUnzipBundle(packageItemBean);
        }
    }

    @Override
    public String getBundleConfig() {
        return mOldConfig;
    }

    private void addPackageInfo(PackageItemBean packageItemBean, String targetPackageVersion, boolean needDownLoad) {
        // The bundle path comes from RNFileLoaderNew for the business name; RNEnvMonitor gets the
        // item, that path, the target version and whether a download is still pending.
        String bundlePath = RNFileLoaderNew.getBundlePath(packageItemBean.getBusinessName());
        RNEnvMonitor.getInstance().updateBundle(packageItemBean, bundlePath, targetPackageVersion, needDownLoad);
    }

    private boolean checkBundleExist(String bundleName) {
        // Existence is checked at the same path that RNFileLoaderNew reports for the bundle name.
        return RNBundleFileUtil.fileExits(null, RNFileLoaderNew.getBundlePath(bundleName), null);
    }
}
