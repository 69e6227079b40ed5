/*
 * Static helpers that check whether a bundle package exists and run it in a React Native
 * CatalystInstance. loadBundleCheckRepeat decides whether the given engine still needs the package
 * and then delegates to loadBundleWithPackageInfo. That method picks asset or file loading from
 * the path prefix, times the load and reports it to the SDK performance monitor.
 */
package com.dortemex.rn.bundle;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.CatalystInstance;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.config.PackageSource;
import com.dortemex.rn.engine.IRNEngineer;
import com.dortemex.rn.engine.RNEnv;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.host.THBaseRNHost;
import com.dortemex.rn.monitor.EventInfo;
import com.dortemex.rn.monitor.PerformanceType;
import com.dortemex.rn.monitor.PerformanceUtils;
import com.dortemex.rn.monitor.RNPerformanceMonitor;
import com.dortemex.rn.utils.RNLogUtils;
import com.dortemex.rn.utils.ScriptLoadBridge;

import java.io.File;

public class RNPackageUtils {
    /**
     * 判断bundle包是否存在
     */
    public static boolean checkPackageExist(RNPackageInfo packageInfo){
        if (packageInfo == null || TextUtils.isEmpty(packageInfo.getPath())) {
            return false;
        }
        // Any path starting with "assets" counts as present without a check; for example,
        // "assets/index.bundle" returns true.
        if (packageInfo.getPath().startsWith("assets")) {
            return true;
        } else {
            return  checkFileExist(packageInfo.getPath());
        }
    }
    /**
     * 判断文件是否存在
     */
    public static boolean checkFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception ignore) {
        }
        return false;
    }


    /**
     * 如果已经加载默认基础包完毕后，才开始加载业务的bundle
     */
    public static boolean loadBundleCheckRepeat(IRNEngineer rnEngineer, RNPackageInfo packageInfo, THBaseRNHost host) {
        // In developer mode the package is only recorded with RNEnvMonitor and true is returned,
        // before the null check; host must be non-null.
        if (host.getUseDeveloperSupport()){
            //开发者模式或者debug模式,总是加载
            RNEnvMonitor.getInstance().loadPackage(packageInfo);
            return true;
        }
        if(packageInfo == null){
            return false;
        }
        RNEnv env = rnEngineer.getEnv();
        // Loads only when this engine's env has not recorded the key and the common bundle has
        // already run; every other case returns true without loading. A successful load is not
        // recorded here.
        if (!env.hasLoadPackage(packageInfo.getKey()) && env.getCommonBundleHasRun()) {
            return loadBundleWithPackageInfo(env.getContext(), host.getReactInstanceManager().getCurrentReactContext().getCatalystInstance(), packageInfo);
        }{
            return true;
        }

    }




    /**
     * Returns false for an empty path, for a file package failing RNEnvMonitor.checkPackageFile,
     * or for any exception, which is reported to the monitor manager; otherwise it returns true.
     */
    public static boolean loadBundleWithPackageInfo(Context context, CatalystInstance catalystInstance, RNPackageInfo packageInfo) {
        boolean result = true;
        try {
            String packagePath = packageInfo.getPath();
            if (TextUtils.isEmpty(packagePath)){
                return false;
            }
            //判断是从asset中加载还是从文件中加载
            PackageSource packageSource = PackageSource.UNKNOWN;
            // The prefix decides the source: "assets/..." loads from the APK assets and any other
            // path loads from the file system, so UNKNOWN is never reached in the switch.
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

            RNLogUtils.dLog("RNPackageUtils", "start load bundle " + packageInfo.getKey());

            long beginTime = PerformanceUtils.getCurrentTime();
            EventInfo eventInfo = new EventInfo(PerformanceType.BUNDLE_LOAD, beginTime);

            switch (packageSource){
                case APP:
                    ScriptLoadBridge.loadScriptFromAsset(context, catalystInstance, packagePath, false);
                    break;
                case FILE:
                    // The path is passed both as the file name and as the source URL.
                    ScriptLoadBridge.loadScriptFromFile(packagePath, catalystInstance, packagePath, false);
                    break;
                default:
                    break;
            }

            // The timed span covers only the script load call; the event is keyed and reported
            // only when a performance monitor exists.
            eventInfo.setEndTime(PerformanceUtils.getCurrentTime());
            RNPerformanceMonitor monitor = THRNSDK.getInstance().getPerformanceMonitor();
            if (monitor != null){
                eventInfo.setKey(packageInfo.getKey());
                monitor.report(eventInfo);
            }
        } catch (Exception e) {
            THRNSDK.getInstance().getRnMonitorManager().reportErrorMessage("包加载异常", e);
            result = false;
        }
        RNLogUtils.dLog("RNPackageUtils", "loadBundleWithPackageInfo result is " + result);
        return result;
    }
}
