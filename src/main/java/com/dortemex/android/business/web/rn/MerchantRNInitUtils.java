/*
 * Sets up the React Native SDK for the host app and turns the SDK's error, performance and flow
 * reports into crash reports and tracking events. checkAndInit registers the storage, network,
 * exception, Hermes and biz-config providers and the bundle manager once each. It then either asks
 * for fresh bundle config, if the SDK is already initialised, or runs checkAndInitEngine, which
 * restores stored config, falls back to the assets public package and calls initRN. The shared
 * THRN_REPORT_INFO_LISTENER sends some error types into backToHomeAndReInit, which posts an engine
 * rebuild and home navigation to the main thread, guarded by sHandlingNativeErrorRecovery.
 * Optional external handlers override recovery checks and the Otter, cache-dir and UA values, each
 * falling back to defaults.
 */
package com.dortemex.android.business.web.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.reactlibrary.createthumbnail.CreateThumbnailPackage;
import com.reactnativepagerview.PagerViewPackage;
import com.shopify.reactnative.flash_list.ReactNativeFlashListPackage;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.env.ApiEnvironment;
import com.dortemex.android.business.base.env.EnvironmentConfig;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.web.rn.components.fastImage.FastImageViewPackage;
import com.dortemex.android.business.web.rn.dimension.DimensionPackage;
import com.dortemex.android.business.web.rn.ew.EwWebViewPackage;
import com.dortemex.android.business.web.rn.utils.DeviceInfoUtil;
import com.dortemex.android.lib.dt.crash.CustomLogInfo;
import com.dortemex.android.lib.dt.crash.RNSourceMapList;
import com.dortemex.android.lib.dt.crash.ThCrash;
import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.rn.ReactContextCreatedListener;
import com.dortemex.rn.THRNPackageConfig;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.bridge.CommonBridgeModule;
import com.dortemex.rn.bridge.RNException;
import com.dortemex.rn.bundle.BundleManagerInterface;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.config.BizLoadMode;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.engine.RNModuleMessageUtils;
import com.dortemex.rn.engine.message.RNFlowStep;
import com.dortemex.rn.engine.message.RNFlowStepMessage;
import com.dortemex.rn.hermes.RNBundleManager;
import com.dortemex.rn.hermes.RNBundlePathManager;
import com.dortemex.rn.host.THBaseRNHost;
import com.dortemex.rn.host.THReactNativeHost;
import com.dortemex.rn.model.PackageItemBean;
import com.dortemex.rn.otter.AppInfo;
import com.dortemex.rn.otter.DeviceInfo;
import com.dortemex.rn.otter.LocationInfo;
import com.dortemex.rn.otter.OtterRequestInfo;
import com.dortemex.rn.packages.ReactPackageList;
import com.dortemex.rn.provider.HermesSwitchProvider;
import com.dortemex.rn.provider.NetWorkRequestProvider;
import com.dortemex.rn.provider.OtterRequestParamProvider;
import com.dortemex.rn.provider.ProviderRegistry;
import com.dortemex.rn.provider.RNBizConfigProvider;
import com.dortemex.rn.provider.RNCommonExceptionBean;
import com.dortemex.rn.provider.RNCommonExceptionProvider;
import com.dortemex.rn.provider.StorageProvider;
import com.dortemex.rn.report.THRNReportInfoListener;
import com.dortemex.rn.report.reportBean.CommonPackageInfo;
import com.dortemex.rn.report.reportBean.ExceptionInfoBean;
import com.dortemex.rn.report.reportBean.PerformanceInfoBean;
import com.dortemex.rn.report.reportBean.ProcessMessageBean;
import com.dortemex.rn.storage.RNStorageUtils;
import com.dortemex.tti.view.TtiWrapViewPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RN 初始化、异常上报与错误恢复的统一入口。
 */
public final class MerchantRNInitUtils {

    private static final String TAG = "MerchantRNInit";

    /**
     * Holds the single subscriber instance registered with EventBus; it is created and registered
     * under the class lock in ensureRnFlowStepEventBusForLog.
     */
    private static RnFlowStepLogSubscriber sRnFlowStepLogSubscriber;
    /**
     * Overwritten on every checkAndInit call. The listener's recovery cases, buildDefaultOtter and
     * initBizBridgeOnlyEngine read it, so before the first checkAndInit the recovery path returns
     * early and buildDefaultOtter throws IllegalStateException.
     */
    public static Application mApplication;

    /**
     * RN异常状态的处理入口
     */
    private static final THRNReportInfoListener THRN_REPORT_INFO_LISTENER = new THRNReportInfoListener() {
        @Override
        public void reportErrorInfo(ExceptionInfoBean exceptionInfo) {
            // Returns early because every later step dereferences the exception; such reports
            // produce no log and no event.
            if (exceptionInfo == null || exceptionInfo.getException() == null) {
                return;
            }
            // Catches Throwable so that a failure while reporting never propagates back into the
            // SDK code that invoked the callback.
            try {
                Exception exception = exceptionInfo.getException();
                String reason = "";
                LogUtil.d("THRNReportInfoListener reportErrorInfo" + exceptionInfo.getException().getMessage());
                switch (exceptionInfo.getErrorType()) {
                    case "包解压异常":
                        reason = "包解压异常";
                        break;
                    case "包加载异常":
                        reason = "包加载异常";
                        // Arguments fill slots by position: the trace text goes into the errorName
                        // slot, which becomes the crash log name, and the exception message goes
                        // into the stack slot, which is stored as errMessage.
                        reportDTWithReason("rn-load-bundle-error", stackTrace(exception), exception.getMessage(), "包加载异常");
                        break;
                    case "引擎异常":
                        reason = "引擎异常";
                        reportDTWithReason("rn-init-error", stackTrace(exception), exception.getMessage(), "引擎异常");
                        // Recovery only proceeds if the top activity counts as an RN page and no
                        // recovery is already in flight; otherwise this call just returns.
                        backToHomeAndReInit(MerchantRNInitUtils.mApplication, "引擎异常");
                        break;
                    case "RN原生运行错误":
                        reason = "RN原生运行错误";
                        reportDTWithReason("rn-engine-error", stackTrace(exception), exception.getMessage(), "RN原生运行错误");
                        backToHomeAndReInit(MerchantRNInitUtils.mApplication, "RN原生运行错误");
                        break;
                    case "JS错误":
                        reason = "JS错误";
                        break;
                    case "桥功能异常":
                        reason =  "桥功能异常";
                        break;
                    case "RN原生异常":
                        reason = "RN原生异常";
                        reportDTWithReason("rn-java-exception", stackTrace(exception), exception.getMessage(), "RN原生异常");
                        break;
                    case "RN原生创建组件错误":
                        reason =  "RN原生创建组件错误";
                        reportDTWithReason("rn-engine-error-unknown-tag", stackTrace(exception), exception.getMessage(), "RN原生创建组件错误");
                        backToHomeAndReInit(MerchantRNInitUtils.mApplication, "RN原生创建组件错误");
                        break;
                    default:
                        break;
                }
                Log.e("BaseRNActivity", "RN异常上报 errorType=" + exceptionInfo.getErrorType() + " reason=" + reason +
                        " message=" + exception.getMessage() + " trace=" + Log.getStackTraceString(exception));
                // Runs for every non-null exception regardless of type, so each one also becomes
                // an rnError tracking event, even when the default branch left the reason empty.
                reportError(reason, exception);
            } catch (Throwable t) {
                Log.e(TAG, "回调 reportErrorInfo 内部未捕获异常 " + Log.getStackTraceString(t));
            }
        }

        @Override
        public void reportPerformanceInfo(PerformanceInfoBean performanceInfo) {
            if (performanceInfo == null) {
                return;
            }
            try {
                JSONObject performanceJson = new JSONObject();
                performanceJson.put("category",performanceInfo.getCategory());
                performanceJson.put("duration",performanceInfo.getDuration());
                performanceJson.put("useTime",performanceInfo.getUseTime());
                SensorBuryData.track("performance_monitor", performanceJson);
            } catch (Throwable t) {
                Log.e(TAG, "回调 reportPerformanceInfo 内部未捕获异常 " + Log.getStackTraceString(t));
            }
        }

        @Override
        public void reportProcessMessage(ProcessMessageBean info) {
            if (info == null) {
                return;
            }
            try {
                JSONObject processMessageJson = new JSONObject();
                processMessageJson.put("step",info.getStep());
                processMessageJson.put("message",info.getMessage());
                if (!TextUtils.isEmpty(info.getEngineerStatus())) {
                    processMessageJson.put("engineerStatus",info.getEngineerStatus());
                }

                CommonPackageInfo commonPackageInfo = info.getCommonPackageInfo();
                if (commonPackageInfo != null) {
                    putCommonPackageInfoFields(processMessageJson, commonPackageInfo);
                }

                SensorBuryData.track("hybridWorkFlow", processMessageJson);
            } catch (Exception e) {
                Log.e(TAG, "回调 reportProcessMessage 内部未捕获异常 " + Log.getStackTraceString(e));
            }
        }
    };


    /**
     * Not instantiable; all state and behaviour are static.
     */
    private MerchantRNInitUtils() {
    }

    /**
     * 用于在 RN 异常时,进行 页面恢复、重建引擎 前的校验，通过后才进行 页面恢复、重建引擎。
     */
    public interface RNErrorRecoveryHandler {

        /** 当前页面是否为 RN 页面（activity 为栈顶 Activity，可能为 null，实现方需处理） */
        boolean isRNPage(Activity activity);

        /** RN 异常恢复：重建引擎（主线程执行） */
        void reInitRN(Application application, BundleManagerInterface bundleManager);

        /** 回到首页（主线程执行） */
        void backToHome(Application application);
    }

    /** RN 初始化外部能力提供方 */
    public interface RNInitExternalProvider {

        /** 构建 Otter 请求参数，将返回空或异常，均走默认的逻辑构建 */
        OtterRequestInfo buildOtter(Application application);

        /** 获取下载缓存目录，将返回空或异常，均走默认逻辑。 */
        String getDownloadCacheDir(Application application);

        /** 构建拼接环境的 UA，将返回空或异常，均走默认逻辑。 */
        String userAgent(Application application);
    }

    /** RN 错误恢复处理器，为 null 时走美业默认实现 */
    private static volatile RNErrorRecoveryHandler sRNErrorRecoveryHandler;

    /** RN 初始化外部能力提供方，为 null 时走默认 */
    private static volatile RNInitExternalProvider sRNInitExternalProvider;

    /** 应用名称 */
    private static final String DEFAULT_APP_NAME = "lanhu";
    /**
     * Stays null until setAppName receives a non-empty name; getAppName then falls back to
     * DEFAULT_APP_NAME.
     */
    private static volatile String sAppName;

    /** RN 相关 Provider 是否已注册（由第一次调用时惰性触发） */
    private static volatile boolean sRnProvidersRegistered = false;

    /** BundleManager 是否已初始化 */
    private static volatile boolean sRnBundlerManagerInited = false;

    /** RnFlowStep EventBus 订阅是否已注册（由第一次调用时惰性触发） */
    private static volatile boolean sRnFlowStepEventBusRegistered = false;

    /** 标记是否正在处理原生错误恢复，防止重复触发 backToHomeAndReInit */
    private static volatile boolean sHandlingNativeErrorRecovery = false;

    /**
     * Returns an empty string for a null application, a package not found, or a null versionName,
     * so callers can concatenate the result without a null check.
     */
    private static String getHostVersionName(Application application) {
        String versionName = "";
        if (application == null) {
            return "";
        }
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            if (packageInfo.versionName != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 取不到版本名时返回空串
        }
        return versionName;
    }

    /**
     * Returns "0" for a null application or a package not found. On API 28 and above it uses
     * getLongVersionCode, which also includes the major version code; below that it uses the int
     * versionCode.
     */
    private static String getHostVersionCodeString(Application application) {
        if (application == null) {
            return "0";
        }
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                return String.valueOf(packageInfo.getLongVersionCode());
            }
            return String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * Setting null restores the default Otter, download-dir and UA logic. The resolvers read the
     * volatile field once into a local, so a swap made during a call does not change that call.
     */
    public static void setRNInitExternalProvider(RNInitExternalProvider rnInitExternalProvider) {
        sRNInitExternalProvider = rnInitExternalProvider;
    }

    /**
     * Null restores the built-in rule, which treats only a BaseRNActivity on top as an RN page and
     * uses this class's own reInitRN and backToHome.
     */
    public static void setRNErrorRecoveryHandler(RNErrorRecoveryHandler handler) {
        sRNErrorRecoveryHandler = handler;
    }

    /**
     * Null or empty names are ignored, so once a name is set it cannot be reset to the default;
     * for example, setAppName("") keeps the previous name.
     */
    public static void setAppName(String appName) {
        if (!TextUtils.isEmpty(appName)) {
            sAppName = appName;
        }
    }

    public static String getAppName() {
        return !TextUtils.isEmpty(sAppName) ? sAppName : DEFAULT_APP_NAME;
    }

    /**
     * 惰性注册 {@link RnFlowStepLogSubscriber} 到 EventBus。
     */
    private static void ensureRnFlowStepEventBusForLog() {
        // Double-checked locking: the volatile flag gives a lock-free fast path, and the recheck
        // under the lock ensures only one subscriber is created and registered even if two threads
        // race here.
        if (sRnFlowStepEventBusRegistered) {
            return;
        }
        synchronized (MerchantRNInitUtils.class) {
            if (sRnFlowStepEventBusRegistered) {
                return;
            }
            sRnFlowStepLogSubscriber = new RnFlowStepLogSubscriber();
            EventBus.getDefault().register(sRnFlowStepLogSubscriber);
            sRnFlowStepEventBusRegistered = true;
        }
    }

    private static final class RnFlowStepLogSubscriber {
        /**
         * POSTING mode runs the handler synchronously on whichever thread posted the message; it
         * only logs the step's enum name, or a note for an empty message.
         */
        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onRnFlowStepMessage(RNFlowStepMessage message) {
            if (message != null && message.getStep() != null) {
                Log.i(TAG, "RNFlowStep枚举 EventBus " + message.getStep().name());
            } else {
                Log.i(TAG, "RNFlowStep枚举 EventBus 收到空消息");
            }
        }
    }

    /**
     * Null strings are written as "" so every key is always present in the event. JSONException is
     * passed up; reportProcessMessage catches it.
     */
    private static void putCommonPackageInfoFields(JSONObject processMessageJson, CommonPackageInfo commonPackageInfo) throws JSONException {
        processMessageJson.put(
                "bundleName",
                commonPackageInfo.getBundleName() == null ? "" : commonPackageInfo.getBundleName());
        processMessageJson.put(
                "bundleVersion",
                commonPackageInfo.getBundleVersion() == null ? "" : commonPackageInfo.getBundleVersion());
        processMessageJson.put(
                "newBundleVersion",
                commonPackageInfo.getNewBundleVersion() == null ? "" : commonPackageInfo.getNewBundleVersion());
        processMessageJson.put(
                "bundlePath",
                commonPackageInfo.getBundlePath() == null ? "" : commonPackageInfo.getBundlePath());
        processMessageJson.put(
                "componentName",
                commonPackageInfo.getComponentName() == null ? "" : commonPackageInfo.getComponentName());
        processMessageJson.put("needUpdate", commonPackageInfo.isNeedUpdate());
        processMessageJson.put("forceUpdate", commonPackageInfo.isForceUpdate());
    }

    /**
     * Emits one "\tat <frame>\r\n" line per frame and leaves out the exception message and cause
     * chain. An exception with no frames gives "", and two frames give two lines.
     */
    private static String stackTrace(Exception exception) {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackTraceElements = exception.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            sb.append("\tat ").append(stackTraceElement).append("\r\n");
        }
        return sb.toString();
    }

    /**
     * 栈顶为 {@link BaseRNActivity} 时取 {@link BaseRNActivity#getPageUrl()}，其余返回空串。
     */
    private static String thRnPageUrlFromTopRnActivity() {
        // getTopActivity can return null, which yields ""; only a BaseRNActivity on top supplies a
        // page URL.
        Activity topActivity = BaseApplication.getInstance().getTopActivity();
        if (topActivity == null) {
            return "";
        }
        if (topActivity instanceof BaseRNActivity) {
            return ((BaseRNActivity) topActivity).getPageUrl();
        }
        return "";
    }

    /** RN 相关埋点 */
    public static void trackRNError(String reason, String content, String errorMessage, String loadResList, String lastloadResourceUrl) {
        // Android's org.json drops a key whose value is null, so null arguments simply leave that
        // field out of the rnError event. A JSONException is only printed, and nothing is tracked.
        try {
            JSONObject errorJson = new JSONObject();
            errorJson.put("reason", reason);
            errorJson.put("content", content);
            errorJson.put("errorMessage", errorMessage);
            errorJson.put("loadResList", loadResList);
            errorJson.put("lastloadResourceUrl", lastloadResourceUrl);
            errorJson.put("th_rn_page_url", thRnPageUrlFromTopRnActivity());

            SensorBuryData.track("rnError", errorJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * By default, the package list and loaded-package info come from the global RNEnvMonitor. For
     * an RNException whose host has an engine and env, that host's env is used instead, so the
     * report describes the engine that failed.
     */
    public static void reportError(String reason, Exception exception) {

        // 上报异常
        List<RNPackageInfo> rnPackageInfos = RNEnvMonitor.getInstance().getAllRNPackageInfo2();
        String lastloadResourceUrl = String.valueOf(RNEnvMonitor.getInstance().getLoadedPackageInfo());
        if (exception instanceof RNException) {
            THBaseRNHost host = ((RNException) exception).getHost();
            if (host != null && host.getRNEngineer() != null && host.getRNEngineer().getEnv() != null) {
                rnPackageInfos = host.getRNEngineer().getEnv().getAllRNPackageInfo();
                lastloadResourceUrl = String.valueOf(host.getRNEngineer().getEnv().getLoadedPackageInfo());
            }
        }

        JSONArray jsonArray = new JSONArray();

        if (rnPackageInfos != null && rnPackageInfos.size() > 0) {
            for (RNPackageInfo rnPackageInfo : rnPackageInfos) {
                if (rnPackageInfo == null) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("biz", rnPackageInfo.getKey());
                    jsonObject.put("version", rnPackageInfo.getVersion());
                    // Each package is added as a JSON string, not a nested object. For example,
                    // two packages give an array of two strings such as
                    // "{\"biz\":\"public\",\"version\":\"1\"}".
                    jsonArray.put(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // String concatenation turns a null message into "null". The trace is appended after a
        // space only when there are frames, for example "boom \tat a.b(C.java:1)\r\n".
        String errorContent = exception.getMessage();
        if (exception.getStackTrace().length > 0) {
            errorContent = errorContent + " " + stackTrace(exception);
        }

        // Arguments land by position: the package array becomes content, errorContent becomes
        // errorMessage, the loaded-package string is stored under loadResList, and the literal
        // "single" under lastloadResourceUrl.
        trackRNError(reason, jsonArray.toString(), errorContent, lastloadResourceUrl, "single");
    }

    /**
     * Public overload with no extra fields and an empty reason.
     */
    public static void reportDT(String dtName, String errorName, String stack) {
        reportDT(dtName, errorName, stack, null);
    }

    /**
     * Used by the listener and recovery code to attach a reason without extra fields.
     */
    private static void reportDTWithReason(String dtName, String errorName, String stack, String reason) {
        reportDT(dtName, errorName, stack, null, reason);
    }

    public static void reportDT(String dtName, String errorName, String stack, Map<String, Object> extra) {
        reportDT(dtName, errorName, stack, extra, "");
    }

    /**
     * Source maps come from the global env's package list. Entries from extra are written after
     * errMessage, url and reason, so they can overwrite those keys. dtName is written last, so
     * extra cannot override it. An empty errorName is sent as "{}".
     */
    private static void reportDT(String dtName, String errorName, String stack, Map<String, Object> extra, String reason) {
        List<RNSourceMapList> rnSourceMapList = getRnSourceMapLists();
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("errMessage", stack);
            extraJson.put("url", thRnPageUrlFromTopRnActivity());
            extraJson.put("reason", reason == null ? "" : reason);

            if (extra != null) {
                Set<Map.Entry<String, Object>> set = extra.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    extraJson.put(entry.getKey(), entry.getValue());
                }
            }
            extraJson.put("dtName", dtName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String errorFileName = TextUtils.isEmpty(errorName) ? "{}" : errorName;
        CustomLogInfo customLogInfo = new CustomLogInfo("react-native", errorFileName, extraJson);
        ThCrash.reportRNException(customLogInfo, rnSourceMapList);
    }

    /**
     * Builds one RNSourceMapList per non-null package, using its key and version. It returns an
     * empty list, never null, when no packages are known.
     */
    private static List<RNSourceMapList> getRnSourceMapLists() {
        List<RNSourceMapList> sourceMapList = new ArrayList<>();
        List<RNPackageInfo> rnPackageInfos = RNEnvMonitor.getInstance().getAllRNPackageInfo2();
        if (rnPackageInfos != null && !rnPackageInfos.isEmpty()) {
            for (RNPackageInfo rnPackageInfo : rnPackageInfos) {
                if (rnPackageInfo == null) {
                    continue;
                }
                RNSourceMapList sourceMap = new RNSourceMapList();
                sourceMap.setBiz(rnPackageInfo.getKey());
                sourceMap.setVersion(rnPackageInfo.getVersion());
                sourceMapList.add(sourceMap);
            }
        }
        return sourceMapList;
    }

    /**
     * Must run before anything that reads mApplication. The base cache dir and the subscriber are
     * set up on every call. Providers and the bundle manager are set up once each. An already
     * initialised SDK only re-requests bundle config; otherwise the full engine init runs.
     */
    public static void checkAndInit(Application application) {
        if (application == null) {
            return;
        }
        RNBundlePathManager.getInstance().setBaseCacheBundleDir(application.getFilesDir().getAbsolutePath());
        ensureRnFlowStepEventBusForLog();
        mApplication = application;
        // The flag is set before registering, so a later call never registers again, even if this
        // registration throws.
        if (!sRnProvidersRegistered) {
            sRnProvidersRegistered = true;
            registerRnProviders(application);
        }
        // Because this runs only once, the bundle manager that reInitRN installs just before
        // calling checkAndInit is not replaced by a fresh RNBundleManager.
        if (!sRnBundlerManagerInited) {
            sRnBundlerManagerInited = true;
            initRnBundlerManager();
        }
        if (THRNSDK.isInit()) {
            RNEnvMonitor.getInstance().getBundleManager().requestBundleConfig();
        } else {
            try {
                checkAndInitEngine(application);
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * 携带自定义应用名称的初始化（会调用 {@link #setAppName(String)}）。
     */
    public static void checkAndInit(Application application, String appName) {
        // The name is applied before init so that anything reading getAppName during init sees it.
        setAppName(appName);
        checkAndInit(application);
    }

    /**
     * Tears down in a fixed order: engine, then env, then installs the given bundle manager (or a
     * new RNBundleManager when null), then clears the package list. That way
     * initBizBridgeOnlyEngine adds its packages to an empty list when checkAndInit rebuilds.
     */
    public static void reInitRN(Application application, BundleManagerInterface bundleManagerInterface) {
        if (application == null) {
            return;
        }
        THRNSDK.getInstance().destroyEngine();
        RNEnvMonitor.getInstance().destroyEnv();
        RNEnvMonitor.getInstance().setBundleManager(bundleManagerInterface == null ? new RNBundleManager() : bundleManagerInterface);
        ReactPackageList.getInstance(application).destroy();
        checkAndInit(application);
    }

    /**
     * 重建引擎 -> 返回美业首页
     */
    public static void handleForceUpdateAndBackHome(Application application, String triggerReason) {
        // Unlike backToHomeAndReInit, this skips the top-activity check and ignores any external
        // handler. It shares the in-flight flag, so the two recovery paths never overlap. The flag
        // is set on the calling thread and cleared on the main thread in finally.
        if (application == null || sHandlingNativeErrorRecovery) {
            return;
        }
        sHandlingNativeErrorRecovery = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                THRN_REPORT_INFO_LISTENER.reportProcessMessage(new ProcessMessageBean("RN异常场景返回首页", triggerReason));
                BundleManagerInterface bundleManagerInterface = RNEnvMonitor.getInstance().getBundleManager();
                try {
                    // Separate catch so that a failed rebuild still navigates home.
                    reInitRN(application, bundleManagerInterface);
                } catch (Throwable t) {
                    Log.e(TAG, "RN强更重建引擎失败 " + Log.getStackTraceString(t));
                }
                backToHome();
            } catch (Throwable t) {
                Log.e(TAG, "RN强更回首页失败 " + Log.getStackTraceString(t));
            } finally {
                sHandlingNativeErrorRecovery = false;
            }
        });
    }

    /** 检查当前包状态是否处于开发环境 */
    public static boolean checkIsDev() {
        // Development mode here means the SDK is not loading packaged bundles.
        return !THRNSDK.USE_BUNDLE;
    }

    /**
     * Example: an engine error while a non-RN activity is on top is only logged, with no rebuild.
     * With an external handler, its isRNPage decides instead; if it throws, recovery is skipped.
     */
    private static void backToHomeAndReInit(Application application, String reason) {
        if (application == null || sHandlingNativeErrorRecovery) {
            return;
        }
        // 仅当栈顶为 RN 页面时才恢复；设置了外部处理器时由其判断
        Activity topActivity = BaseApplication.getInstance().getTopActivity();
        boolean shouldRecover = topActivity instanceof BaseRNActivity;
        // Captured once so the posted task uses the same handler that made the decision, even if
        // setRNErrorRecoveryHandler changes it in between.
        RNErrorRecoveryHandler handler = sRNErrorRecoveryHandler;
        if (handler != null) {
            try {
                shouldRecover = handler.isRNPage(topActivity);
            } catch (Throwable t) {
                Log.e(TAG, "RN异常恢复页面判断失败 " + Log.getStackTraceString(t));
                shouldRecover = false;
            }
        }
        if (!shouldRecover) {
            Log.i(TAG, "RN异常恢复跳过，栈顶不是RN页面 " + "reason=" + reason + " topActivity="
                    + (topActivity == null ? "null" : topActivity.getClass().getName()));
            return;
        }
        // Set before posting, so a second error that arrives before the task runs returns early
        // instead of queueing another rebuild.
        sHandlingNativeErrorRecovery = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                THRN_REPORT_INFO_LISTENER.reportProcessMessage(new ProcessMessageBean("RN异常场景返回首页", reason));
                BundleManagerInterface bundleManagerInterface = RNEnvMonitor.getInstance().getBundleManager();
                try {
                    if (handler != null) {
                        handler.reInitRN(application, bundleManagerInterface);
                    } else {
                        reInitRN(application, bundleManagerInterface);
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "RN异常恢复重建引擎失败 " + Log.getStackTraceString(t));
                    // A failed rebuild is sent as an rn-init-error crash report, and the task then
                    // still goes on to navigate home.
                    reportDTWithReason(
                            "rn-init-error",
                            stackTrace(new Exception(t)),
                            t.getMessage(),
                            "RN异常恢复重建引擎失败"
                    );
                }
                if (handler != null) {
                    handler.backToHome(application);
                } else {
                    backToHome();
                }
            } catch (Throwable t) {
                Log.e(TAG, "RN异常恢复返回首页失败 " + Log.getStackTraceString(t));
            } finally {
                // Cleared even when the task fails, so later errors can trigger recovery again.
                sHandlingNativeErrorRecovery = false;
            }
        });
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing home instance is reused and the activities above
     * it, including the failed RN page, are finished.
     */
    private static void backToHome() {
        RouterNavigation routerNavigation = new RouterNavigation("/businessHomePage/main");
        routerNavigation.setFlag(BaseApplication.getInstance().getTopActivity(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        RouterHelper.goActivityByRouterNavigation(routerNavigation);
    }

    /**
     * Each anonymous provider captures the application. Download dir and UA are resolved on every
     * call, so an external provider set after registration still takes effect. The base bundle dir
     * matches the one checkAndInit sets. Hermes is always reported as on. Fallback is disabled
     * whenever the force-update feature is enabled.
     */
    private static void registerRnProviders(final Application application) {
        ProviderRegistry.getInstance().registerProvider(StorageProvider.class, new StorageProvider() {
            @Override
            public void putString(String key, String value) {
                PreferenceUtil.getInstance(application).saveString(key, value);
            }

            @Override
            public String getString(String key, String defaultValue) {
                return PreferenceUtil.getInstance(application).getString(key, defaultValue);
            }

            @Override
            public String getBaseCacheBundleDir() {
                return application.getFilesDir().getAbsolutePath();
            }

            @Override

            public String getDownloadCacheDir() {
                return resolveDownloadCacheDir(application);
            }
        });

        ProviderRegistry.getInstance().registerProvider(NetWorkRequestProvider.class, new NetWorkRequestProvider() {
            @Override
            public OkHttpClient getClient() {
                return ThHttp.getOkHttpClient();
            }

            @Override

            public String userAgent() {
                return resolveUserAgent(application);

            }
        });

        // SDK common exceptions are only logged here; they produce no tracking event or crash
        // report.
        ProviderRegistry.getInstance().registerProvider(RNCommonExceptionProvider.class, new RNCommonExceptionProvider() {
            @Override
            public void commonException(RNCommonExceptionBean exceptionBean) {
                Log.e(TAG, "RNCommonExceptionProvider commonException thread="
                        + Thread.currentThread().getName() + " bean="
                        + (exceptionBean == null ? "null" : exceptionBean.toString()));
            }
        });

        ProviderRegistry.getInstance().registerProvider(HermesSwitchProvider.class, new HermesSwitchProvider() {
            @Override
            public boolean isHermesEngine() {
                return true;
            }
        });

        ProviderRegistry.getInstance().registerProvider(RNBizConfigProvider.class, new RNBizConfigProvider() {
            @Override
            public boolean isFallbackDisabled() {
                return RNForceUpdateHelper.isForceUpdateFeatureEnabled();
            }
        });
    }

    /**
     * Stored config is applied first, so hasPub reflects the last known bundle list before the
     * assets fallback is chosen.
     */
    private static void checkAndInitEngine(Application application) {
        String config = RNStorageUtils.getBundleConfig();
        if (!TextUtils.isEmpty(config)) {
            RNEnvMonitor.getInstance().updateBundleList(config);
        }
        RNBundlePathManager.getInstance().initHermes(true);
        // 没有公共包时，使用 assets 中的本地兜底公共包
        if (!RNEnvMonitor.getInstance().hasPub()) {
            String merchantPublicVersion = RNStorageUtils.getBizNewPackageVersion("public");
            // Registers the bundled assets copy as the public package under the stored new-package
            // version.
            RNEnvMonitor.getInstance().updateBundle(
                    PackageItemBean.createDefaultBeanWithBiz("public"),
                    RNBundlePathManager.getInstance().getAssetsBundlePath("public"),
                    merchantPublicVersion, true
            );
            THRN_REPORT_INFO_LISTENER.reportProcessMessage(new ProcessMessageBean("RN引擎使用本地兜底公共包", ""));
        }

        // Initialises either when the env is ready or when the SDK does not use bundles. In both
        // branches, the bundle manager is then asked for fresh config below.
        if (RNEnvMonitor.getInstance().hasEnvReady() || !THRNSDK.USE_BUNDLE) {
            THRN_REPORT_INFO_LISTENER.reportProcessMessage(
                    new ProcessMessageBean("RN引擎检查并初始化", ""));
            initRN(mApplication, RNBundlePathManager.getInstance().isHermes());
        } else {
            if (!RNEnvMonitor.getInstance().hasEnvReady()) {
                THRN_REPORT_INFO_LISTENER.reportProcessMessage(
                        new ProcessMessageBean("RN环境未就绪", ""));
            }
        }
        RNEnvMonitor.getInstance().getBundleManager().requestBundleConfig();
    }

    /**
     * 构建 Otter 请求参数
     */
    public static OtterRequestInfo buildOtter() {
        // A provider result is used unless it is null or the provider throws. The Otter provider
        // registered in initRnBundlerManager calls this method on each request.
        RNInitExternalProvider provider = sRNInitExternalProvider;
        if (provider != null) {
            try {
                OtterRequestInfo info = provider.buildOtter(mApplication);
                if (info != null) {
                    return info;
                }
            } catch (Throwable t) {
                Log.e(TAG, "外部 buildOtter 异常，使用默认参数 " + Log.getStackTraceString(t));
            }
        }
        return buildDefaultOtter();
    }

    /**
     * An empty directory string from the provider also falls back to the default.
     */
    private static String resolveDownloadCacheDir(Application application) {
        RNInitExternalProvider provider = sRNInitExternalProvider;
        if (provider != null) {
            try {
                String dir = provider.getDownloadCacheDir(application);
                if (!TextUtils.isEmpty(dir)) {
                    return dir;
                }
            } catch (Throwable t) {
                Log.e(TAG, "外部 getDownloadCacheDir 异常，使用默认目录 " + Log.getStackTraceString(t));
            }
        }
        return getDefaultDownloadCacheDir(application);
    }

    /**
     * An empty UA from the provider also falls back to the default.
     */
    private static String resolveUserAgent(Application application) {
        RNInitExternalProvider provider = sRNInitExternalProvider;
        if (provider != null) {
            try {
                String ua = provider.userAgent(application);
                if (!TextUtils.isEmpty(ua)) {
                    return ua;
                }
            } catch (Throwable t) {
                Log.e(TAG, "外部 userAgent 异常，使用默认 UA " + Log.getStackTraceString(t));
            }
        }
        return getDefaultUserAgent(application);
    }

    private static String getDefaultDownloadCacheDir(Application application) {
        // Appends a fixed two-level subfolder ending in download/ to the app cache dir, with a
        // trailing separator, so callers can append file names directly.
        return application.getCacheDir() + File.separator + "tuhu-merchant" + File.separator +
                "download" + File.separator;
    }

    private static String getDefaultUserAgent(Application application) {
        // With a null global UA, the result starts with a single space followed by the fixed
        // platform tag and the host version name.
        String webViewBasicInfo = LanHuGlobal.userAgent != null ? LanHuGlobal.userAgent : "";
        return webViewBasicInfo + " " + "LANHU" + "/" + "ANDROID" + "-" +
                getHostVersionName(application);
    }

    /**
     * Throws if checkAndInit has not run. env is the test value only for the one matching
     * ApiEnvironment; every other environment gives prod. The swimlane is read from preferences
     * only in debug builds. userId and all location fields are empty strings.
     */
    private static OtterRequestInfo buildDefaultOtter() {
        Application application = mApplication;
        if (application == null) {
            throw new IllegalStateException("MerchantRNInitUtils.mApplication 未初始化，无法构建 Otter 参数");
        }
        DeviceInfoUtil.DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(application);
        ApiEnvironment tenantType = EnvironmentConfig.getInstance().getInitApiEnvironment();
        String env = ApiEnvironment.Environment_TUHUTEST.equals(tenantType) ? "tuhutest" : "prod";
        String orionSwimLane = "defalut";
        if (LanHuGlobal.isDebug) {
            orionSwimLane = PreferenceUtil.getString(mApplication.getBaseContext(), "key_orion_swim_lane", "defalut");
        }
        return OtterRequestInfo.builder()
                .userId("")
                .appId("int-android-md-shop-app")
                .env(env)
                .swimlane(orionSwimLane)
                .namespace("default")
                .location(LocationInfo.builder()
                        .city("")
                        .province("")
                        .latitude("")
                        .longitude("")
                        .build())
                .deviceInfo(DeviceInfo.builder()
                        .timezone(deviceInfo.timezone)
                        .language(deviceInfo.language)
                        .carrier(deviceInfo.carrier)
                        .networkType(deviceInfo.networkType)
                        .screenHeight(deviceInfo.screenHeight)
                        .screenWidth(deviceInfo.screenWidth)
                        .manufacturer(deviceInfo.manufacturer)
                        .deviceModel(deviceInfo.deviceModel)
                        .abi(deviceInfo.abi)
                        .osVersion(deviceInfo.osVersion)
                        .osType(deviceInfo.osType)
                        .deviceId(LanHuGlobal.deviceId)
                        .build())
                .appInfo(AppInfo.builder()
                        .appVersion(getHostVersionName(mApplication))
                        .buildNumber(getHostVersionCodeString(mApplication))
                        .packageName(mApplication.getPackageName())
                        .build())
                .build();
    }

    /**
     * The Otter provider calls buildOtter lazily on each request rather than capturing a value
     * now. It then installs a fresh RNBundleManager, replacing any current one.
     */
    public static void initRnBundlerManager() {
        ProviderRegistry.getInstance().registerProvider(OtterRequestParamProvider.class, new OtterRequestParamProvider() {
            @Override
            public OtterRequestInfo getOtterRequestInfo() {
                return buildOtter();
            }
        });
        RNEnvMonitor.getInstance().setBundleManager(new RNBundleManager());
    }

    /**
     * 依据本地包信息，初始化 RN
     */
    public static void initRN(Application application, boolean isHermesEngine) {
        // initPackageConfig runs first so the common package path is set. Without a public package
        // path, no engine is created. When init proceeds, packageLoadFromConfig switches the load
        // mode to CONFIG, replacing the NEED mode set just before.
        initPackageConfig();
        RNPackageInfo pubPackageInfo = RNEnvMonitor.getInstance().getPubPackageInfo();
        if (pubPackageInfo == null || TextUtils.isEmpty(pubPackageInfo.getPath())) {
            return;
        }
        packageLoadFromConfig();
        initBizBridgeOnlyEngine();
        ReactContextCreatedListener reactContextCreatedListener = new ReactContextCreatedListener() {
            // Runs when the React context is created; it reports completion and sends the
            // RN_REACT_CREATED flow step. Errors are only logged.
            @Override
            public void createFinish() {
                try {
                    THRN_REPORT_INFO_LISTENER.reportProcessMessage(new ProcessMessageBean("RN引擎初始化完成", ""));
                    RNModuleMessageUtils.sendRNFlowStepMessage(new RNFlowStepMessage(RNFlowStep.RN_REACT_CREATED));
                } catch (Throwable t) {
                    Log.e(TAG, "回调 createFinish 内部未捕获异常 " + Log.getStackTraceString(t));
                }
            }
        };


        THRNReportInfoListener listener = THRN_REPORT_INFO_LISTENER;
        listener.reportProcessMessage(new ProcessMessageBean("RN引擎开始初始化", ""));
        try {
            // The host and the SDK share the same THRNPackageConfig singleton, so the path and
            // load mode set above apply to both.
            THReactNativeHost host = new THReactNativeHost(application, THRNPackageConfig.getInstance());
            // 初始化SDK
            THRNSDK.getInstance()
                    .setReportInfoListener(listener)
                    .setConfig(THRNPackageConfig.getInstance())
                    .setReactContextCreatedListener(reactContextCreatedListener)
                    .setHost(host)
                    .setEngineerVersion(false)
                    .init(application);
            // THEventEmitter's actions: the host has made its packages during init
            host.setCommonNativeModuleHandler(new MerchantCommonBridgeWrapper());
        } catch (Throwable e) {
            throw e;
        }
        Log.i(TAG, "initRN 结束");
    }

    /**
     * A missing public package is fed back through the listener as an "RN原生异常" error. That
     * produces a crash report and an rnError event, but no recovery for that type.
     */
    private static void initPackageConfig() {
        THRNPackageConfig config = THRNPackageConfig.getInstance();
        RNPackageInfo rnPackageInfo = RNEnvMonitor.getInstance().getPubPackageInfo();
        if (rnPackageInfo != null) {
            config.setCommonPackageName(rnPackageInfo.getPath());
            config.setBizLoadMode(BizLoadMode.NEED);
        } else {
            THRN_REPORT_INFO_LISTENER.reportErrorInfo(new ExceptionInfoBean("RN原生异常", new Exception("基础包为空")));
        }
    }

    private static void packageLoadFromConfig() {
        // Switches the config to CONFIG load mode.
        THRNPackageConfig.getInstance().setBizLoadMode(BizLoadMode.CONFIG);
    }

    private static void initBizBridgeOnlyEngine() {
        // Sets the static wrapper class name on CommonBridgeModule and then adds seven view and
        // utility packages to the shared list. reInitRN clears that list before this runs again.
        CommonBridgeModule.CommonBridgeWrapperClassName = MerchantCommonBridgeWrapper.class.getName();
        ReactPackageList.getInstance(mApplication).addReactPackage(new TtiWrapViewPackage())
                .addReactPackage(new PagerViewPackage())
                .addReactPackage(new FastImageViewPackage())
                .addReactPackage(new DimensionPackage())
                .addReactPackage(new EwWebViewPackage())
                .addReactPackage(new CreateThumbnailPackage())
                .addReactPackage(new ReactNativeFlashListPackage());
    }
}
