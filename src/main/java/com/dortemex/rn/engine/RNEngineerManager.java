/*
 * Keeps one process-wide pool of React Native engines and hands one out for each bundle name. The
 * singleton is built from an Application, and its constructor loads the native libraries. The
 * chained setters store config, the bundle manager, listeners and extra packages, and
 * createEngineer reads these fields each time it builds an engine, so a later setting reaches only
 * engines created after it. getEngineer first drops engines in ERROR state. It then reuses a
 * RUNNING engine already mapped to the bundle, or creates a new one, or falls back to the
 * least-loaded shared engine. loadBundle records in the same map which engine holds which bundle.
 */
package com.dortemex.rn.engine;

import android.app.Application;
import android.util.ArrayMap;

import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.dortemex.rn.ReactContextCreatedListener;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.bundle.BundleManagerInterface;
import com.dortemex.rn.config.RNPackageConfig;
import com.dortemex.rn.host.THReactNativeHost;
import com.dortemex.rn.monitor.PerformanceListener;
import com.dortemex.rn.utils.RNEventEmitterUtil;
import com.dortemex.rn.utils.RNLogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 引擎管理类
 */
public class RNEngineerManager {

    private static final String TAG = "RNEngineerManager";

    /**
     * Shared engines; getEngineer creates new ones only while this list holds fewer than
     * ENGINEER_NUM_LIMIT.
     */
    private List<IRNEngineer> mEngineerList;

    /**
     * Engines made for the "search" bundle; they are kept apart from the shared list and don't
     * count toward its limit.
     */
    private List<IRNEngineer> mSingleBizEngineerList;

    /**
     * Bundle name to engine; getEngineer and loadBundle write entries, and an entry is removed
     * only when found in ERROR state.
     */
    private Map<String, IRNEngineer> mBizEngineerMap;

    /**
     * Also makes createEngineer return the first shared engine instead of building one once the
     * shared list is full.
     */
    private static int ENGINEER_NUM_LIMIT = 2;


    private RNEngineerManager(Application application) {
        this.mApplication = application;
        mEngineerList = new ArrayList<>();
        mSingleBizEngineerList = new ArrayList<>();
        mBizEngineerMap = new ArrayMap<>();
        mBusinessReactPackageList = new ArrayList<>();
        mNextCallback = new LinkedBlockingQueue<>();
        // Runs last, after mApplication is assigned, because SoLoader.init needs the application.
        loadSo();
    }

    private void initEngineerPool() {
        createEngineer(null);
    }

    public IRNEngineer getEngineer(String bundleName) {
        // the "search" bundle gets an engineer of its own
        boolean single = "search".equals(bundleName);
        // Purging ERROR engines first makes the size check below count only usable engines.
        for (Iterator<IRNEngineer> iterator = mEngineerList.iterator(); iterator.hasNext(); ) {
            if (iterator.next().engineerStatus() == RNEngineerStatus.ERROR) {
                iterator.remove();
            }
        }
        for (Iterator<IRNEngineer> iterator = mSingleBizEngineerList.iterator(); iterator.hasNext(); ) {
            if (iterator.next().engineerStatus() == RNEngineerStatus.ERROR) {
                iterator.remove();
            }
        }
        // Only a RUNNING mapping is reused; for any other non-error status the code falls through
        // and the new choice overwrites the mapping.
        if (mBizEngineerMap.containsKey(bundleName)) {
            IRNEngineer engineer = mBizEngineerMap.get(bundleName);
            if (engineer != null) {
                if (engineer.engineerStatus() == RNEngineerStatus.RUNNING) {
                    return engineer;
                } else if (engineer.engineerStatus() == RNEngineerStatus.ERROR) {
                    mBizEngineerMap.remove(bundleName);
                }
            }
        }
        IRNEngineer theCreateEngineer = null;
        if (single) {
            theCreateEngineer = createEngineer(null);
            mSingleBizEngineerList.add(theCreateEngineer);
            mBizEngineerMap.put(bundleName, theCreateEngineer);
            return theCreateEngineer;
        } else if (mEngineerList.size() < ENGINEER_NUM_LIMIT) {
            theCreateEngineer = createEngineer(null);
            mEngineerList.add(theCreateEngineer);
            mBizEngineerMap.put(bundleName, theCreateEngineer);
            return theCreateEngineer;
        } else {
            return getMinBizEngineer();
        }
    }

    /**
     * 获取引擎中bundle数量最小的引擎
     *
     * @return minSizeEngineer 包含bundle数量最小的引擎
     */
    public IRNEngineer getMinBizEngineer() {
        // The shared list must be non-empty, since get(0) on an empty list throws
        // IndexOutOfBoundsException; getEngineer calls this only when the list is at its limit.
        IRNEngineer minSizeEngineer = mEngineerList.get(0);
        for (int i = 1; i < mEngineerList.size(); i++) {
            // The strict comparison keeps the earlier engine on ties; with loaded counts 3 and 1,
            // the second engine is returned.
            if (minSizeEngineer.getAllLoadedBiz().size() > mEngineerList.get(i).getAllLoadedBiz().size()) {
                minSizeEngineer = mEngineerList.get(i);
            }
        }
        return minSizeEngineer;
    }


    private Queue<IRNEngineerCommonRunningCallbackListener> mNextCallback;

    private ReactContextCreatedListener mContextCreateFinishListener;

    /**
     * Set to ENGINEER_CREATING when a build starts and back to ENGINEER_CREATE_FINISH by that
     * engine's running callback.
     */
    private RNEngineerCreateStatus mCurrentStatus = RNEngineerCreateStatus.ENGINEER_CREATE_FINISH;

    public IRNEngineer createEngineer(IRNEngineerCommonRunningCallbackListener listener) {
        // In this case no engine is built and the listener is never registered or called; this
        // check applies to the "search" path from getEngineer as well.
        if (mEngineerList.size() >= ENGINEER_NUM_LIMIT) {
            return mEngineerList.get(0);
        }
        mCurrentStatus = RNEngineerCreateStatus.ENGINEER_CREATING;
        // Carries the result of the native library load, plus the bundle and package settings as
        // they stand now.
        RNEngineer engineer = new RNEngineer(mApplication, mUseLocalBundle, mPackageConfig, loadSoSuccess);
        // before init, which builds the React instance from the host's packages
        ((THReactNativeHost) engineer.getHost()).setExtraPackageList(mBusinessReactPackageList);
        engineer.setPerformanceListener(mPerformanceListener)
                .setReportErrorListener(mReportErrorListener)
                .setReportFlowListener(mReportFlowListener)
                .setReactContextCreatedFinishListener(mContextCreateFinishListener)
                .setBundleManager(mBundleManager)
                .addRunningCallback(() -> {
                    // The callback passed here resets the creation status and then forwards to the
                    // caller's listener, if one was given.
                    mCurrentStatus = RNEngineerCreateStatus.ENGINEER_CREATE_FINISH;
                    if (listener != null) {
                        listener.callback();
                    }
                }).init();
        return engineer;
    }


    /**
     * volatile so the double-checked locking in getInstance never exposes a partly constructed
     * instance to another thread.
     */
    private static volatile RNEngineerManager mInstance;

    private Application mApplication;
    private PerformanceListener mPerformanceListener;
    private IReportFlowListener mReportFlowListener;
    private IReportErrorListener mReportErrorListener;

    /**
     * The application is used only on the first call; later calls ignore it and return the
     * existing instance.
     */
    public static RNEngineerManager getInstance(Application application) {
        if (mInstance == null) {
            synchronized (RNEngineerManager.class) {
                if (mInstance == null) {
                    mInstance = new RNEngineerManager(application);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null until the one-argument overload has created the instance.
     */
    public static RNEngineerManager getInstance() {
        return mInstance;
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    public void setPerformanceListener(PerformanceListener performanceListener) {
        this.mPerformanceListener = performanceListener;
    }

    public void setReportFlowListener(IReportFlowListener reportFlowListener) {
        this.mReportFlowListener = reportFlowListener;
    }

    public void setReportErrorListener(IReportErrorListener reportErrorListener) {
        this.mReportErrorListener = reportErrorListener;
    }

    private boolean mUseLocalBundle;

    private RNPackageConfig mPackageConfig;

    private List<ReactPackage> mBusinessReactPackageList;

    private BundleManagerInterface mBundleManager;

    /**
     * The map is updated only when the engine reports a successful load; a null engine or a failed
     * load returns false and leaves the map unchanged.
     */
    public boolean loadBundle(IRNEngineer engineer, String bundleName) {
        if (engineer != null) {
            boolean successLoadBundle = engineer.loadBundle(bundleName);
            if (successLoadBundle) {
                mBizEngineerMap.put(bundleName,engineer);
                return true;
            }
        }
        return false;
    }

    private boolean mNoSpaceLeft;

    private boolean loadSoSuccess = true;

    /**
     * Only an Exception is caught. A failure is reported and clears loadSoSuccess, which
     * engineAvailable returns and every later engine receives.
     */
    public void loadSo() {
        try {
            RNLogUtils.dLog(TAG, "start load react native so file");
            SoLoader.init(mApplication, false);
        } catch (Exception e) {
            RNLogUtils.dLog(TAG, "fail load react native so file");
            THRNSDK.getInstance().getRnMonitorManager().reportErrorMessage("引擎异常",e);
            // A full disk is recognised only by the "No space left" text in the exception message.
            if (e.getMessage() != null && e.getMessage().contains("No space left")) {
                mNoSpaceLeft = true;
            }
            loadSoSuccess = false;
        }
    }

    /**
     * createEngineer hands this list to each new engine's host, so packages should be added before
     * engines are created.
     */
    public RNEngineerManager addBusinessPackage(ReactPackage businessPackage) {
        mBusinessReactPackageList.add(businessPackage);
        return this;
    }

    public RNEngineerManager setRNPackageConfig(RNPackageConfig packageConfig) {
        this.mPackageConfig = packageConfig;
        return this;
    }

    public RNEngineerManager setUseLocalBundle(boolean useLocalBundle) {
        this.mUseLocalBundle = useLocalBundle;
        return this;
    }

    public boolean isNoSpaceLeft() {
        return mNoSpaceLeft;
    }

    public void notifyAllEngineer(String action, String param) {
        // Iterates only the shared engines, skipping any without a current React context; the
        // "search" engines in mSingleBizEngineerList get no event.
        for (IRNEngineer engineer : mEngineerList) {
            if (engineer.getReactInstanceManager().getCurrentReactContext() != null) {
                RNEventEmitterUtil.sendEvent(engineer.getReactInstanceManager().getCurrentReactContext(), action, param);
            }
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public boolean engineerAvailable() {
        return loadSoSuccess;
    }

    public RNEngineerManager setBundleManager(BundleManagerInterface bundleManager) {
        this.mBundleManager = bundleManager;
        return this;
    }

    /**
     * 引擎环境信息
     */
    public String getEnvInfo() {
        // Builds a summary with the shared engine count and each engine's toString, then the count
        // and entries of the single-bundle engines.
        StringBuilder builder = new StringBuilder();
        builder.append("引擎个数：");
        builder.append(mEngineerList.size());
        builder.append("\n");
        for (IRNEngineer engineer : mEngineerList) {
            builder.append(engineer.toString());
        }
        builder.append(" 单独业务引擎个数：");
        builder.append(mSingleBizEngineerList.size());
        builder.append("\n");
        for (IRNEngineer engineer : mSingleBizEngineerList) {
            builder.append(engineer.toString());
        }
        return builder.toString();
    }
}
