/*
 * Configures a React Native host. It decides developer support from the SDK flag, assembles the
 * package list, names the bundle file and asset, records requested bundle URLs and passes
 * exceptions to registered handlers. getPackages creates the CommonReactPackage that
 * setCommonNativeModuleHandler and clear later use, so those calls affect nothing before the
 * package list is built. handleException forwards to every handler and then schedules clear on the
 * UI thread.
 */
package com.dortemex.rn.host;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.UiThreadUtil;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.bridge.ICommonNativeModuleHandler;
import com.dortemex.rn.config.RNPackageConfig;
import com.dortemex.rn.hermes.RNBundlePathManager;
import com.dortemex.rn.packages.CommonReactPackage;
import com.dortemex.rn.packages.ReactPackageList;
import com.dortemex.rn.utils.ScriptUtil;

import java.util.ArrayList;
import java.util.List;

public class THReactNativeHost extends THBaseRNHost {

    private static final String TAG = "THReactNativeHost";
    /**
     * The field is static, so the value copied in the most recent constructor applies to every
     * instance.
     */
    private static boolean USE_LOCAL_BUNDLE = false;
    private final RNPackageConfig mConfig;
    private final List<JSExceptionHandler> exceptionHandlerList;//异常处理
    private final List<String> mLoadedBundleList; // 加载过的 bundle 的列表

    private List<ReactPackage> mExtraPackageList;
    private CommonReactPackage commonReactPackage;

    public THReactNativeHost(Application application, RNPackageConfig config) {
        super(application);
        mConfig = config;
        exceptionHandlerList = new ArrayList<>();
        mLoadedBundleList = new ArrayList<>();
        USE_LOCAL_BUNDLE = THRNSDK.USE_BUNDLE;
        this.mExtraPackageList = new ArrayList<>();
    }

    public List<ReactPackage> getExtraPackage() {
        return mExtraPackageList;
    }

    public void setExtraPackageList(List<ReactPackage> reactPackageList) {
        this.mExtraPackageList = reactPackageList;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Developer support is on exactly when the SDK is not set to use bundled files.
        return !USE_LOCAL_BUNDLE;
    }

    public void setCommonNativeModuleHandler(ICommonNativeModuleHandler commonNativeModuleHandler) {
        if (commonReactPackage != null) {
            commonReactPackage.setCommonNativeModuleHandler(commonNativeModuleHandler);
        }
    }

    @Override
    public void clear() {
        if (commonReactPackage != null) {
            commonReactPackage.clearCommonNativeModuleHandler();
        }
        // Clearing the list drops all registered handlers, so later exceptions reach none of them
        // until more are added.
        if (exceptionHandlerList != null && !exceptionHandlerList.isEmpty()) {
            this.exceptionHandlerList.clear();
        }
        ScriptUtil.clearJsBundleContainer();
    }

    public void handleException(Exception e) {
        if (exceptionHandlerList != null && !exceptionHandlerList.isEmpty()) {
            for (JSExceptionHandler handler : exceptionHandlerList) {
                if (handler != null) {
                    handler.handleException(e);
                }
            }
        }
        // clear runs later on the UI thread, after every handler above has seen the exception.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clear();
            }
        });
    }

    @Override
    protected List<ReactPackage> getPackages() {
        List<ReactPackage> packageList = new ArrayList<>(ReactPackageList.getInstance(getApplication()).getPackages());
        // A fresh CommonReactPackage replaces the stored one on each call, so a handler set on the
        // previous one is not carried over.
        commonReactPackage = new CommonReactPackage(this);
        packageList.add(commonReactPackage);

        List<ReactPackage> bizPackageList = getExtraPackage();
        if (bizPackageList != null && !bizPackageList.isEmpty()) {
            // Extra packages come after the common package, giving the order: library packages,
            // then the common package, then extras.
            packageList.addAll(bizPackageList);
        }
        return packageList;
    }

    @Override
    protected String getJSBundleFile() {
        if (null != mConfig) {
            // The config's common package name is used as the bundle file; without a config, null
            // is returned.
            return mConfig.getCommonPackageName();
        }
        return null;
    }

    @Override
    protected String getBundleAssetName() {
        return RNBundlePathManager.getInstance().getPublicBundleAssetName();
    }

    public List<String> getLoadedBundleList() {
        return mLoadedBundleList;
    }

    public void setWillLoadBundleUrl(String bundleUrl) {
        // Empty URLs and repeats are ignored, so the list keeps first-seen order without
        // duplicates.
        if (!TextUtils.isEmpty(bundleUrl) && !mLoadedBundleList.contains(bundleUrl)) {
            mLoadedBundleList.add(bundleUrl);
        }
    }

    @Override
    public boolean hasInstance() {
        return getReactInstanceManager() != null;
    }

    @Override
    protected JSExceptionHandler getNativeModuleCallExceptionHandler() {
        return new JSExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                String message = "";
                // A null exception leaves the message empty and is reported as a general runtime
                // error.
                if (e != null) {
                    message = e.getMessage();
                }
                // Messages containing the unknown view tag text are reported as a component
                // creation error; every other error goes to the general runtime category.
                if (!TextUtils.isEmpty(message) && message.contains("Trying to add unknown view tag")) {
                    THRNSDK.getInstance().getRnMonitorManager().reportErrorMessage("RN原生创建组件错误", e);
                } else {
                    THRNSDK.getInstance().getRnMonitorManager().reportErrorMessage("RN原生运行错误", e);
                }
                // After reporting, the exception is also passed to the engine object when one is
                // present.
                if (getRNEngineer() != null) {
                    getRNEngineer().handleException(e);
                }
            }
        };
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }
}
