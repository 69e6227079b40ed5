/*
 * Static helpers that load a business bundle into the SDK's current React host while skipping
 * packages already loaded. loadBundleSyncCheckRepeat checks RNEnvMonitor state and the
 * native-error flag, then calls loadBundleWithPackageInfo. It records a successful load with
 * RNEnvMonitor so later calls skip that package. needLoad compares the loaded version with a
 * candidate's.
 */
package com.dortemex.rn.bundle;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.CatalystInstance;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.config.PackageSource;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.hermes.RNBundlePathManager;
import com.dortemex.rn.monitor.EventInfo;
import com.dortemex.rn.monitor.PerformanceMarkerConstants;
import com.dortemex.rn.monitor.PerformanceMessage;
import com.dortemex.rn.monitor.PerformanceType;
import com.dortemex.rn.monitor.PerformanceUtils;
import com.dortemex.rn.utils.RNLogUtils;
import com.dortemex.rn.utils.ScriptLoadBridge;

public class THRNPackageLoadUtils {

    public static boolean loadAB = false;

    /**
     * 如果已经加载默认基础包完毕后，才开始加载业务的bundle
     */
    public static boolean loadBundleCheckRepeat(Context context, RNPackageInfo packageInfo) {
        // Same as loadBundleSyncCheckRepeat with loadOnce set to true.
        return loadBundleSyncCheckRepeat(context, packageInfo, true);
    }


    public static boolean loadBundleSyncCheckRepeat(Context mContext, RNPackageInfo packageInfo, boolean loadOnce) {
        // In developer mode the package is recorded as loaded and true is returned without running
        // anything, and this happens before the null check.
        if (THRNSDK.getInstance().getRNHost().getUseDeveloperSupport()){
            //开发者模式或者debug模式,总是加载
            RNEnvMonitor.getInstance().loadPackage(packageInfo);
            return true;
        }
        if(packageInfo == null){
            return false;
        }
        // Loads only when the key is new, the common bundle has already run and no native error
        // has been flagged.
        boolean shouldLoad = !RNEnvMonitor.getInstance().hasLoadPackage(packageInfo.getKey()) &&
                RNEnvMonitor.getInstance().getCommonBundleHasRun()
                && !THRNSDK.getInstance().getRnMonitorManager().hasNativeError();

        if (shouldLoad){
            boolean loadSuccess = loadBundleWithPackageInfo(mContext, THRNSDK.getInstance().getRNHost()
                    .getReactInstanceManager().getCurrentReactContext().getCatalystInstance(), packageInfo, loadOnce);
            // Only successful loads are recorded, so a package that failed is tried again on the
            // next call.
            if (loadSuccess){
                //标记已经加载
                RNEnvMonitor.getInstance().loadPackage(packageInfo);
                return true;
            }
            return false;
        }
        // This true also covers skipped loads, such as an already-loaded package or a common
        // bundle that has not yet run, so true does not mean the script executed.
        return true;
    }

    /**
     * 是否需要加载业务分包或者新包中
     */
    public static boolean needLoad(RNPackageInfo packageInfo) {
        // True if the key was never loaded, or if the loaded copy's version differs, for example
        // loaded "1.0" against candidate "1.1". It requires getLoadedPackages to hold an entry for
        // every key that hasLoadPackage reports.
        return !RNEnvMonitor.getInstance().hasLoadPackage(packageInfo.getKey()) ||
                !TextUtils.equals(RNEnvMonitor.getInstance()
                                .getLoadedPackages().get(packageInfo.getKey()).getVersion(),
                        packageInfo.getVersion());
    }


    /**
     * Returns false for an empty path, for a file failing checkPackageFile, or for an exception,
     * which is reported to the monitor manager. Before loading it sends a BUNDLE_LOAD_START
     * performance message.
     */
    public static boolean loadBundleWithPackageInfo(Context context, CatalystInstance catalystInstance, RNPackageInfo packageInfo, boolean loadOnce) {
        boolean result = true;
        try {
            String packagePath = packageInfo.getPath();
            if (TextUtils.isEmpty(packagePath)){
                return false;
            }
            //判断是从asset中加载还是从文件中加载
            PackageSource packageSource = PackageSource.UNKNOWN;
            if (packagePath.startsWith("assets")){
                packageSource = PackageSource.APP;
            }else{
                packageSource = PackageSource.FILE;
            }
            //如果是文件加载方式，先校验是否存在
            if (packageSource == PackageSource.FILE){
                if (!RNEnvMonitor.getInstance().checkPackageFile(packageInfo)){
                    return false;
                }
            }
            PerformanceUtils.sendMessage(new PerformanceMessage(PerformanceMarkerConstants.BUNDLE_LOAD_START,
                    packageInfo.getKey()));

            long beginTime = PerformanceUtils.getCurrentTime();
            EventInfo eventInfo = new EventInfo(PerformanceType.BUNDLE_LOAD, beginTime);
            switch (packageSource){
                case APP:
                    ScriptLoadBridge.loadScriptFromAsset(context, catalystInstance, packagePath,
                            !RNBundlePathManager.getInstance().isHermes() && loadOnce);
                    break;
                case FILE:
                    ScriptLoadBridge.loadScriptFromFile(packagePath, catalystInstance, packagePath,
                            !RNBundlePathManager.getInstance().isHermes() && loadOnce);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            THRNSDK.getInstance().getRnMonitorManager().reportErrorMessage("包加载异常", e);
            result = false;
        }
        RNLogUtils.dLog("THRNPackageLoadUtils", "loadBundleWithPackageInfo result is " + result);
        return result;
    }

}
