/*
 * Starts the React Native engine once per process from stored state. checkAndInit restores the
 * saved bundle list into RNEnvMonitor and registers the bundled assets public package when none is
 * known. It then calls initRN only when the environment is ready or USE_LOCAL is false. initRN
 * writes the package load mode into the shared THRNPackageConfig singleton, builds a
 * THReactNativeHost on that same config and hands everything to THRNSDK, whose init call comes
 * last. reInitRN tears the engine, environment and package list down and then runs checkAndInit
 * again. The static fields are shared process-wide by every caller.
 */
package com.dortemex.rn;

import android.app.Application;
import android.text.TextUtils;

import com.dortemex.rn.bundle.BundleManagerInterface;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.config.BizLoadMode;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.engine.RNModuleMessageUtils;
import com.dortemex.rn.engine.message.RNFlowStep;
import com.dortemex.rn.engine.message.RNFlowStepMessage;
import com.dortemex.rn.hermes.RNBundlePathManager;
import com.dortemex.rn.host.THReactNativeHost;
import com.dortemex.rn.model.PackageItemBean;
import com.dortemex.rn.monitor.EventInfo;
import com.dortemex.rn.monitor.PerformanceListener;
import com.dortemex.rn.packages.ReactPackageList;
import com.dortemex.rn.report.RNReportUtils;
import com.dortemex.rn.report.THRNReportInfoListener;
import com.dortemex.rn.report.reportBean.PerformanceInfoBean;
import com.dortemex.rn.storage.RNStorageUtils;
import com.dortemex.rn.utils.RNLogUtils;

public class RNInitUtils {

    private static boolean USE_NEW = false;
    private static boolean isInitUseNew = false;
    public static Application mApplication;
    public static boolean USE_LOCAL = true;
    public static THRNReportInfoListener reportInfoListener;

    /**
     * Although this is an instance method, it writes the static listener, so the listener it sets
     * is the one used by every later initRN call and passed to THRNSDK.
     */
    public void setTrackListener(THRNReportInfoListener report) {
        reportInfoListener = report;
    }

    /**
     * A null argument keeps the Application stored by an earlier call, so callers without one can
     * still trigger initialisation after the first call. When no Application was ever stored, or
     * the SDK is already initialised, nothing happens.
     */
    public static void checkAndInit(Application application) {
        if (application != null) {
            mApplication = application;
        }

        if (mApplication != null && !checkIsInit(mApplication)) {

            String config = RNStorageUtils.getBundleConfig();
            // The stored bundle config is only pushed into the environment when it is non-empty,
            // so an empty store leaves the current bundle list untouched.
            if (!TextUtils.isEmpty(config)) {
                RNLogUtils.d("RNInitUtils update bundle config = " + config);
                RNEnvMonitor.getInstance().updateBundleList(config);
            }


            // When no public package is known, the copy shipped in assets is registered under the
            // name "public", with whatever version was last stored for it.
            if (!RNEnvMonitor.getInstance().hasPub()) {
                String version = RNStorageUtils.getBizNewPackageVersion("public");
                RNEnvMonitor.getInstance().updateBundle(PackageItemBean.createDefaultBeanWithBiz("public"),
                        RNBundlePathManager.getInstance().getAssetsBundlePath("public"), version, true);
                THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN引擎使用本地兜底公共包");
            }


            // With USE_LOCAL false the engine starts even if the environment is not ready.
            // Otherwise a not-ready environment only reports a status and leaves initialisation
            // for a later checkAndInit call.
            if (RNEnvMonitor.getInstance().hasEnvReady() || !USE_LOCAL) {
                THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN引擎检查并初始化");
                initRN(mApplication);
            } else if (!RNEnvMonitor.getInstance().hasEnvReady()) {
                THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN环境未就绪");
            }
        }
    }

    /**
     * The argument is only checked for null. The result comes from THRNSDK's own init flag.
     */
    public static boolean checkIsInit(Application application) {
        return application != null && THRNSDK.getInstance().isInit();
    }


    public static boolean checkBundleConfigHasContent() {
        String bundleConfig = RNStorageUtils.getBundleConfig();
        return !TextUtils.isEmpty(bundleConfig);

    }


    public static void initRN(Application application) {
        PerformanceListener listener = new PerformanceListener() {
            @Override
            public void report(EventInfo info) {
                if (info != null) {
                    String eventName = null;
                    long useTime = info.getUseTime();
                    switch (info.getType()) {
                        case ENGINE_INIT:
                            eventName = "RN引擎初始化时间";
                            break;
                        case BUNDLE_LOAD:
                            eventName = "RN bundle包加载耗时";
                            break;
                        case PAGE_APPEARANCE:
                            eventName = "RN页面渲染耗时";
                            break;
                        case ENGINE_START:
                            eventName = "RN引擎开始初始化时间";
                            break;
                        case ENGINE_END:
                            eventName = "RN引擎结束初始化时间";
                            break;
                    }
                    reportInfoListener.reportPerformanceInfo(new PerformanceInfoBean(eventName, useTime));

                }
            }
        };
        //设置包管理配置
        initPackageConfig();
        // This runs after initPackageConfig on the same singleton, so the load mode that reaches
        // the SDK is CONFIG even when a public package was found. The common package name set
        // earlier is kept.
        packageLoadFromConfig();
        //设置通讯桥
        initBizBridge();
        //设置RN页面初始化完成监听
        ReactContextCreatedListener contextCreatedListener = new ReactContextCreatedListener() {
            @Override
            public void createFinish() {
                RNLogUtils.i("THRNSDK React native context create finish");
                THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN引擎初始化完成");
                RNModuleMessageUtils.sendRNFlowStepMessage(new RNFlowStepMessage(RNFlowStep.RN_REACT_CREATED));
            }
        };
        // The status report and flow report are sent before the host is built, so they mark the
        // start of initialisation even if the later steps throw.
        THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN引擎开始初始化");
        RNReportUtils.reportFlow("RN引擎开始初始化", "");

        // The host and the SDK both take THRNPackageConfig.getInstance(), so the package settings
        // made above are what the host sees.
        THReactNativeHost host = new THReactNativeHost(application, THRNPackageConfig.getInstance());


        //初始化SDK
        THRNSDK.getInstance()
                .setConfig(THRNPackageConfig.getInstance())
                .setReactContextCreatedListener(contextCreatedListener)
                .setHost(host)
                .setLocalBundle(USE_LOCAL)
                .setEngineerVersion(useNewEngineer())
                .setReportInfoListener(reportInfoListener)
                .init(application);

    }

    /**
     * Teardown runs first because checkAndInit does nothing while THRNSDK reports itself
     * initialised. The new bundle manager is in place before checkAndInit restores bundles. The
     * package list is destroyed through the stored mApplication, not through the argument.
     */
    public static void reInitRN(Application application, BundleManagerInterface bundleManager) {
        THRNSDK.getInstance().destroyEngine();
        RNEnvMonitor.getInstance().destroyEnv();
        RNEnvMonitor.getInstance().setBundleManager(bundleManager);
        ReactPackageList.getInstance(mApplication).destroy();
        checkAndInit(application);
    }

    /**
     * If a public package is known, its path becomes the common package name. Otherwise an error
     * is reported and the config is left unchanged.
     */
    private static void initPackageConfig() {
        THRNPackageConfig config = THRNPackageConfig.getInstance();
        RNPackageInfo info = RNEnvMonitor.getInstance().getPubPackageInfo();
        if (info != null) {
            config.setCommonPackageName(info.getPath());
            config.setBizLoadMode(BizLoadMode.NEED);
        } else {
            THRNSDK.getInstance().getRnMonitorManager().reportErrorMessage("RN原生异常", new Exception("基础包为空"));
        }
    }

    private static void initBizBridge() {

    }


    private static void packageLoadFromConfig() {
        THRNPackageConfig config = THRNPackageConfig.getInstance();
        config.setBizLoadMode(BizLoadMode.CONFIG);
    }

    public static boolean useNewEngineer() {
        return USE_NEW;
    }

    public static boolean checkIsDev() {
        return !THRNSDK.USE_BUNDLE;
    }

    private static void backToHomeAndReInit(Application app, String message) {
    }
}
