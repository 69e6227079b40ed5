/*
 * Owns one React Native host and its RNEnv, and tracks whether the shared common bundle has run
 * before any business bundle is loaded. init registers a ReactMarker listener and starts building
 * the React context in the background. When the marker for the end of the JS bundle run, or the
 * "js_default" thread-priority marker, fires for the first time, the common bundle is flagged as
 * run and the listener is removed. The status then becomes RUNNING on the handler's thread, and
 * queued running callbacks fire once. loadBundle succeeds only after that flag is set and a
 * CatalystInstance exists.
 */
package com.dortemex.rn.engine;

import android.app.Application;
import android.os.Handler;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.dortemex.rn.ReactContextCreatedListener;
import com.dortemex.rn.bundle.BundleManagerInterface;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.bundle.RNPackageUtils;
import com.dortemex.rn.config.RNPackageConfig;
import com.dortemex.rn.engine.message.RNFlowStep;
import com.dortemex.rn.engine.message.RNFlowStepMessage;
import com.dortemex.rn.host.THBaseRNHost;
import com.dortemex.rn.host.THReactNativeHost;
import com.dortemex.rn.monitor.PerformanceListener;
import com.dortemex.rn.monitor.PerformanceUtils;
import com.dortemex.rn.utils.RNLogUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * RN模块的执行者，主要是对RN模块的加载，执行，对外提供了统一的运行环境和环境变量操作入口（实际的环境变量由RNEnv存储）
 */
public class RNEngineer implements IRNEngineer {
    private static final String TAG = "RNEngineer";
    private boolean mLoadAll = false;
    /**
     * Names of the business modules this instance has loaded successfully; it appears only in
     * toString.
     */
    private Set<String> mAllBiz = new HashSet<>();
    //通用 RN 运行结果
    private RNEngineerStatus mEngineerStatus = RNEngineerStatus.READY;
    private List<IRNEngineerCommonRunningCallbackListener> mCallbackListeners;
    private RNEnv mEnv;
    private BundleManagerInterface mBundleManager;
    private THBaseRNHost mHost;
    private Thread mUiThread;
    private boolean mUseLocalBundle;
    /**
     * Handler() binds to the looper of the constructing thread, so the constructor must run on a
     * thread that has a Looper, and posted work runs there.
     */
    private Handler mHandler = new Handler();
    private Application mApplication;
    private PerformanceListener mPerformanceListener;
    private IReportErrorListener mReportErrorListener;
    private IReportFlowListener mReportFlowListener;
    private ReactMarker.MarkerListener mMarkerListener;
    private ReactContextCreatedListener mReactContextCreatedListener;


    @Override
    public void init() {
        // An instance built with isAvailable false, or one marked ERROR through handleException,
        // never registers the listener or creates a context.
        if (isError()) {
            return;
        }
        registerCommonRunCallback();
        initReactContext();
    }

    private void registerCommonRunCallback() {
        // Either marker can arrive first. The common-bundle flag guards against running twice if
        // both fire.
        mMarkerListener = (constants, tag, instanceKey) -> {
            if (constants == ReactMarkerConstants.RUN_JS_BUNDLE_END) {
                if (!mEnv.getCommonBundleHasRun()) {
                    commonBundleRun();
                }
            }
            if (ReactMarkerConstants.CHANGE_THREAD_PRIORITY == constants && "js_default".equals(tag)) {
                if (!mEnv.getCommonBundleHasRun()) {
                    commonBundleRun();
                }
            }
        };
        ReactMarker.addListener(mMarkerListener);
    }

    private void initReactContext() {
        ReactInstanceManager reactInstanceManager = mHost.getReactInstanceManager();
        // The listener is read when the event fires, so setReactContextCreatedFinishListener may
        // be called after init.
        reactInstanceManager.addReactInstanceEventListener(context -> {
            if (mReactContextCreatedListener != null) {
                mReactContextCreatedListener.createFinish();
            }
        });
        reactInstanceManager.createReactContextInBackground();
    }

    public RNEngineer(Application application, boolean isDebug, RNPackageConfig
            initPackageConfig, boolean isAvailable) {
        mHost = new THReactNativeHost(application, initPackageConfig);
        mHost.setRNEngineer(this);
        mEnv = new RNEnv(application, mHost);
        mCallbackListeners = new LinkedList<>();
        mUiThread = Thread.currentThread();
        if (!isAvailable) {
            mEngineerStatus = RNEngineerStatus.UNAVAILABLE;
        }
    }

    @Override
    public RNEngineerStatus engineerStatus() {
        return mEngineerStatus;
    }

    public void setEngineerStatus(RNEngineerStatus engineerStatus) {
        this.mEngineerStatus = engineerStatus;
    }

    @Override
    public boolean loadBundle(String biz) {
        RNPackageInfo packageInfo = mEnv.getRNPackageInfo(biz);
        // Returns false when the package is missing or the React context is not created yet, so
        // the caller has to try again later.
        if (RNPackageUtils.checkPackageExist(packageInfo) && getCatalystInstance() != null) {
            // A key that is already loaded returns true without loading it again.
            if (!hasLoadedBundle(packageInfo.getKey())) {
                boolean result = false;
                // Before the common bundle has run this yields false even though the package
                // exists; load after a running callback has fired.
                if (mEnv.getCommonBundleHasRun() && RNPackageUtils.loadBundleWithPackageInfo(mEnv.getContext(), getCatalystInstance(), packageInfo)) {
                    result = true;
                    if (mBundleManager != null) {
                        mBundleManager.bundleLoaded(packageInfo);
                    }
                    mAllBiz.add(biz);
                }
                if (result) {
                    // The package is recorded in the env only on success, so a failed load can be
                    // retried.
                    mEnv.loadPackage(packageInfo);
                }
                return result;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasLoadedBundle(String key) {
        return mEnv.hasLoadPackage(key);
    }

    @Override
    public boolean isError() {
        return mEngineerStatus == RNEngineerStatus.ERROR || mEngineerStatus == RNEngineerStatus.UNAVAILABLE;
    }

    @Override
    public Set<String> getAllLoadedBiz() {
        return mEnv.getAllLoadedBiz();
    }

    @Override
    public boolean isRunBiz(String biz) {
        // Reads the env's record, not mAllBiz.
        return mEnv.getAllLoadedBiz().contains(biz);
    }

    @Override
    public RNEnv getEnv() {
        return mEnv;
    }


    @Override
    public THBaseRNHost getHost() {
        return mHost;
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return (mHost).getReactInstanceManager();
    }

    @Override
    public IRNEngineer addRunningCallback(IRNEngineerCommonRunningCallbackListener callback) {
        // Callbacks fire only when the common bundle first runs, so one added after that point is
        // never called by this class.
        mCallbackListeners.add(callback);
        return this;
    }

    @Override
    public CatalystInstance getCatalystInstance() {
        // Null until the background context creation started in init has finished.
        if (mHost.getReactInstanceManager().getCurrentReactContext() != null) {
            return mHost.getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
        }
        return null;
    }

    @Override
    public boolean componentIsRegister(String component) {
        return mEnv.componentIsRegister(component);
    }

    @Override
    public void registerComponent(String component) {
        RNLogUtils.dLog(TAG, "register component " + component);
        mEnv.registerComponent(component);
    }

    @Override
    public void handleException(Exception e) {
        // Marking ERROR makes isError true, so a later init returns early.
        setEngineerStatus(RNEngineerStatus.ERROR);
        if (e != null) {
            RNLogUtils.dLog(TAG, this + " " + e.getMessage());
        }
    }

    @Override
    public IRNEngineer setBundleManager(BundleManagerInterface bundleManager) {
        this.mBundleManager = bundleManager;
        return this;
    }

    @Override
    public String toString() {
        return "RNEngineer{" +
                "\nmEnv=" + mEnv +
                ",\n mEngineerStatus=" + mEngineerStatus +
                ",\n mAllBiz=" + mAllBiz +
                "}";
    }

    public RNEngineer setPerformanceListener(PerformanceListener mPerformanceListener) {
        this.mPerformanceListener = mPerformanceListener;
        return this;
    }

    public RNEngineer setReportFlowListener(IReportFlowListener mReportFlowListener) {
        this.mReportFlowListener = mReportFlowListener;
        return this;
    }

    public RNEngineer setReportErrorListener(IReportErrorListener mReportErrorListener) {
        this.mReportErrorListener = mReportErrorListener;
        return this;
    }

    public RNEngineer setReactContextCreatedFinishListener(ReactContextCreatedListener listener) {
        this.mReactContextCreatedListener = listener;
        return this;
    }

    private long getCurrentTime() {
        return PerformanceUtils.getCurrentTime();
    }

    private void commonBundleRun() {
        RNLogUtils.dLog(TAG, "common bundle run " + this);
        // The flag is set at once on the marker's thread, so loadBundle can proceed before the
        // posted status change has run.
        mEnv.setCommonBundleRun(true);
        mHandler.post(() -> {
            setEngineerStatus(RNEngineerStatus.RUNNING);
            handleRunningCallback();
            RNModuleMessageUtils.sendRNFlowStepMessage(new RNFlowStepMessage(RNFlowStep.RN_RUN_JS_BUNDLE_END));
        });
        // The listener is no longer needed after the first run.
        ReactMarker.removeListener(mMarkerListener);
    }

    private void handleRunningCallback() {
        if (mCallbackListeners.size() > 0) {
            for (IRNEngineerCommonRunningCallbackListener callback : mCallbackListeners) {
                callback.callback();
            }
            // Clearing the list makes each callback fire exactly once.
            mCallbackListeners.clear();
        }
    }
}
