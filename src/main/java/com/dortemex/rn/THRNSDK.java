/*
 * Keeps the SDK settings in a lazily created singleton and turns them into a running engine.
 * Setters must come before init, which reads them once. USE_BUNDLE and the engine-mode flag are
 * static and shared by the whole process. destroyEngine undoes the single-engine setup so that
 * init can run again with a new host.
 */
package com.dortemex.rn;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.soloader.SoLoader;
import com.dortemex.rn.config.RNPackageConfig;
import com.dortemex.rn.engine.RNEngineerManager;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.host.THBaseRNHost;
import com.dortemex.rn.monitor.RNPerformanceMonitor;
import com.dortemex.rn.report.RNMonitorManager;
import com.dortemex.rn.report.THRNReportInfoListener;
import com.dortemex.rn.utils.RNLogUtils;

/**
 * Entry of the RN SDK. Set up with the builder-style setters, then init(application):
 * the single-engine mode (default) loads the native libraries and starts the host's React
 * context, marks the common bundle as run when React reports its bundle has run, and calls the
 * ReactContextCreatedListener once the context exists; the multi-engine mode hands the settings to
 * RNEngineerManager, whose engines start on demand.
 */
public class THRNSDK {

    private static final String TAG = "THRNSDK";

    /** true: pages run bundles from disk/assets; false: development mode (packager). */
    public static boolean USE_BUNDLE = true;

    private static boolean sUseNewEngineer = false;
    private static volatile THRNSDK sInstance;

    private boolean mInit;
    private RNPackageConfig mConfig;
    private ReactContextCreatedListener mReactContextCreatedListener;
    private THBaseRNHost mHost;
    private THRNReportInfoListener mReportInfoListener;
    private final RNPerformanceMonitor mPerformanceMonitor = new RNPerformanceMonitor();
    /**
     * Kept so that destroyEngine can remove this same listener from ReactMarker's global list.
     */
    private ReactMarker.MarkerListener mMarkerListener;

    public static THRNSDK getInstance() {
        if (sInstance == null) {
            synchronized (THRNSDK.class) {
                if (sInstance == null) {
                    sInstance = new THRNSDK();
                }
            }
        }
        return sInstance;
    }

    public static boolean isInit() {
        return getInstance().mInit;
    }

    public static boolean useNewEngineer() {
        return sUseNewEngineer;
    }

    public THRNSDK setConfig(RNPackageConfig config) {
        mConfig = config;
        return this;
    }

    public THRNSDK setReactContextCreatedListener(ReactContextCreatedListener listener) {
        mReactContextCreatedListener = listener;
        return this;
    }

    public THRNSDK setHost(THBaseRNHost host) {
        mHost = host;
        return this;
    }

    public THRNSDK setLocalBundle(boolean useLocalBundle) {
        USE_BUNDLE = useLocalBundle;
        return this;
    }

    public THRNSDK setEngineerVersion(boolean useNewEngineer) {
        sUseNewEngineer = useNewEngineer;
        return this;
    }

    public THRNSDK setReportInfoListener(THRNReportInfoListener listener) {
        mReportInfoListener = listener;
        RNMonitorManager.getInstance().setReportInfoListener(listener);
        return this;
    }

    public void init(Application application) {
        // Returns at once after a successful init; while mInit is false, for example when the
        // multi-engine manager reported no engine available, init runs in full again.
        if (mInit) {
            return;
        }
        if (sUseNewEngineer) {
            RNEngineerManager.getInstance(application)
                    .setRNPackageConfig(mConfig)
                    .setUseLocalBundle(USE_BUNDLE)
                    .setBundleManager(RNEnvMonitor.getInstance().getBundleManager());
            mInit = RNEngineerManager.getInstance().engineerAvailable();
            return;
        }
        // Single-engine mode needs a host; without one, init returns and mInit stays false, so
        // isInit reports failure.
        if (mHost == null) {
            return;
        }
        try {
            // Native libraries must load before any React code runs. On failure the error is
            // reported and init stops with mInit still false. A Throwable that is not an
            // Exception, such as UnsatisfiedLinkError, is wrapped so the reporter gets an
            // Exception.
            SoLoader.init(application, false);
        } catch (Throwable e) {
            getRnMonitorManager().reportErrorMessage("引擎异常", e instanceof Exception ? (Exception) e : new Exception(e));
            return;
        }
        mMarkerListener = (name, tag, instanceKey) -> {
            // The flag is checked here so nothing is posted once the common bundle is marked. It
            // is checked again on the main thread because several markers may be posted before the
            // first one runs, and that second check keeps setCommonBundleRun to a single call.
            if (name == ReactMarkerConstants.RUN_JS_BUNDLE_END && !RNEnvMonitor.getInstance().getCommonBundleHasRun()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!RNEnvMonitor.getInstance().getCommonBundleHasRun()) {
                        RNLogUtils.dLog(TAG, "common bundle run end");
                        RNEnvMonitor.getInstance().setCommonBundleRun();
                    }
                });
            }
        };
        ReactMarker.addListener(mMarkerListener);
        ReactInstanceManager manager = mHost.getReactInstanceManager();
        // Runs each time the manager reports a new context; the context is stored in RNEnvMonitor
        // before the listener is told, so the listener can read it.
        manager.addReactInstanceEventListener(context -> {
            RNEnvMonitor.getInstance().setReactContext(context);
            if (mReactContextCreatedListener != null) {
                mReactContextCreatedListener.createFinish();
            }
        });
        // Set before context creation starts, so isInit is already true while the context is still
        // being built in the background.
        mInit = true;
        // Skips a second start when the manager has already begun building its context.
        if (!manager.hasStartedCreatingInitialContext()) {
            manager.createReactContextInBackground();
        }
    }

    /**
     * Drops the engine: the host's handlers and React instance go, and init may run again.
     */
    public void destroyEngine() {
        if (mMarkerListener != null) {
            ReactMarker.removeListener(mMarkerListener);
            mMarkerListener = null;
        }
        if (mHost != null) {
            mHost.clear();
            // Only in single-engine mode did init start this manager's context, so only then is
            // the React instance destroyed.
            if (mInit && !sUseNewEngineer) {
                mHost.getReactInstanceManager().destroy();
            }
        }
        mHost = null;
        mInit = false;
    }

    public THBaseRNHost getRNHost() {
        return mHost;
    }

    public boolean hasReactContext() {
        return mHost != null && mInit && mHost.getReactInstanceManager().getCurrentReactContext() != null;
    }

    public RNPerformanceMonitor getPerformanceMonitor() {
        return mPerformanceMonitor;
    }

    public RNMonitorManager getRnMonitorManager() {
        return RNMonitorManager.getInstance();
    }

    public THRNReportInfoListener getReportInfoListener() {
        return mReportInfoListener;
    }
}
