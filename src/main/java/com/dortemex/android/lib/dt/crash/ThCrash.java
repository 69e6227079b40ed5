/*
 * Entry point for the crash monitor. Call init once with an app id. It stores the config, sets up
 * the crash catcher with a shared callback, reports the app start, and in the background uploads
 * any crash logs still on disk. Until init completes, every setter and report method logs or
 * returns without doing anything. The report methods check their input and then pass the work to
 * HttpTaskManager, which calls CustomHandler.catchException with fields chosen for each kind of
 * report.
 */
package com.dortemex.android.lib.dt.crash;

import android.content.Context;
import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;
import com.dortemex.android.lib.dt.core.log.DefaultLogger;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.network.HttpTaskManager;
import com.dortemex.android.lib.dt.core.util.ContextUtils;
import com.dortemex.android.lib.dt.core.util.DTConstant;

import java.io.File;
import java.util.List;

import xcrash.CrashOuter;
import xcrash.CustomHandler;
import xcrash.InitParameters;
import xcrash.TombstoneManager;

/**
 * @description 异常管理类
 */
public class ThCrash {

    /**
     * Becomes true only at the end of a successful init. If anything before that throws, this flag
     * stays false and init may be called again.
     */
    private static boolean initialized = false;
    private static ThDtHandleCallBack dTHandleCallBack;

    /**
     * Wraps the same host callback that is stored in dTHandleCallBack. It is used as the Java,
     * native and ANR callback.
     */
    private static ExceptionCallbackImp mCallback;
    public static String mAppId;
    private static String channel;
    private static String buildCode;

    private ThCrash() {

    }

    /**
     * 初始化 dt 监控
     *
     * @param context 上下文
     * @param param   初始化参数
     */
    public static void init(Context context, InitParameter param) {
        if (initialized) {
            ThDtLog.e("ThCrash", " app is has initialized");
            return;
        }
        if (param == null || TextUtils.isEmpty(param.getAppId())) {
            ThDtLog.e("ThCrash", " app is null");
            return;
        }
        // These fields must be set before initXCrash. It reads buildCode, and it registers
        // mCallback, which would still be null if these lines came later.
        mAppId = param.getAppId();
        channel = param.getChannel();
        buildCode = param.getBuildCode();
        dTHandleCallBack = param.getdTHandleCallBack();
        mCallback = new ExceptionCallbackImp(param.getdTHandleCallBack());
        initXCrash(context, param);
        //上报app打开
        reportAppStart(context);
        //上报垫底异常
        reportException();
        initialized = true;
    }

    private static void initXCrash(Context context, InitParameter mParams) {
        // Rethrow is on for all three crash kinds. Each kind keeps at most 10 logs, and at most 10
        // threads are dumped, filtered by the regex white-lists. There are three 512 KB
        // placeholders.
        InitParameters initParameters =
                new InitParameters().setAppVersion(ContextUtils.getAppVersion(context)).setBuildCode(buildCode)
                        .setJavaRethrow(true).setJavaLogCountMax(10).setJavaDumpAllThreadsWhiteList(
                        new String[]{"^main$", "^Binder:.*",
                                ".*Finalizer.*"}).setJavaDumpAllThreadsCountMax(10)
                        .setJavaCallback(mCallback).setJavaDumpAllThreads(true)
                        .setJavaDumpFds(true).setNativeRethrow(true).setNativeLogCountMax(10)
                        .setNativeDumpAllThreadsWhiteList(
                                new String[]{"^Signal Catcher$", "^Jit thread pool$",
                                        ".*(R|r)ender.*", ".*Chrome.*"})
                        .setNativeDumpAllThreadsCountMax(10).setNativeCallback(
                        mCallback).setAnrRethrow(true).setAnrLogCountMax(10)
                        .setAnrCallback(mCallback).setPlaceholderCountMax(3)
                        .setPlaceholderSizeKb(512).setLogFileMaintainDelayMs(1000)
                        .setLogger(new DefaultLogger());

        // The catcher's own ANR handling is turned on only when ANR is enabled and the xcrash ANR
        // type is chosen. Every other case turns it off.
        if (mParams.isEnableANR() && mParams.getAnrType() == InitParameter.ANRTYPE.ANR_XCRASH) {
            initParameters.enableAnrCrashHandler();
        } else {
            initParameters.disableAnrCrashHandler();
        }
        CrashOuter.init(context, initParameters);
    }

    /**
     * 上报app启动
     */
    private static void reportAppStart(Context context) {
        Report.getInstance().reportAppStart(context, "init");
    }

    /**
     * 异步上报垫底异常
     */
    private static void reportException() {
        HttpTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every log found on disk is reported with no name and with dumpFds set to
                    // true. A single exception stops the rest of the loop.
                    for (File file : TombstoneManager.getAllTombstones()) {
                        Report.getInstance().reportException(file.getAbsolutePath(), null, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 模拟 java 异常
     *
     * @param rethrow 是否抛出异常
     * @throws RuntimeException 异常中断信号
     */
    public static void testJavaCrash(boolean rethrow) throws RuntimeException {
        CrashOuter.testJavaCrash(rethrow);
    }

    /**
     * 模拟 Native 异常
     *
     * @param rethrow 是否抛出异常
     */
    public static void testNativeCrash(boolean rethrow) {
        CrashOuter.testNativeCrash(rethrow);
    }

    /**
     * 设置自定义 exception
     *
     * @param mExceptionFilter 自定义exception start with
     */
    public static void setExceptionFilter(String mExceptionFilter) {
        setExceptionFilter(mExceptionFilter, false);
    }

    /**
     * 设置自定义 exception
     *
     * @param mExceptionFilter  自定义exception start with
     * @param isChangeToCustom  是否转成自定义异常,默认false
     */
    public static void setExceptionFilter(String mExceptionFilter, boolean isChangeToCustom) {
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not set exception filter because dt is not initialized");
            return;
        }
        // The value goes into shared DTConstant fields. Both filter setters write the same
        // isChangeToCustom, so whichever is called last decides it.
        DTConstant.mExceptionFilter = mExceptionFilter;
        DTConstant.isChangeToCustom = isChangeToCustom;
    }

    /**
     * 设置自定义 exception,根据正则匹配
     * 默认不是自定义
     * @param mExceptionRegularFilter 正则表达式
     */
    public static void setExceptionRegularFilter(String mExceptionRegularFilter) {
        setExceptionRegularFilter(mExceptionRegularFilter, false);
    }

    /**
     * 设置自定义 exception,根据正则匹配
     *
     * @param mExceptionRegularFilter  正则表达式
     * @param isChangeToCustom  是否转成自定义异常,默认false
     */
    public static void setExceptionRegularFilter(String mExceptionRegularFilter, boolean isChangeToCustom) {
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not set exception filter because dt is not initialized");
            return;
        }
        DTConstant.mExceptionRegularFilter = mExceptionRegularFilter;
        DTConstant.isChangeToCustom = isChangeToCustom;
    }

    /**
     * 自定义异常
     * 可以通过{@link CustomLogInfo#setExceptionContent(String)} 设置异常堆栈
     *
     * @param customLogInfo 自定义异常捕获对象
     */
    public static void reportException(CustomLogInfo customLogInfo) {
        // Uses the default, which reports at once.
        reportException(customLogInfo, true);
    }

    /**
     * 自定义异常
     * 可以通过{@link CustomLogInfo#setExceptionContent(String)} 设置异常堆栈
     * 缺少exceptionContent 将无法保存异常日志
     * @param customLogInfo 自定义异常捕获对象
     * @param isReportNow   是否立即上报
     *
     */
    public static void reportException(CustomLogInfo customLogInfo, boolean isReportNow) {
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not reportException because dt is not initialized");
            return;
        }
        // A missing object, type or content is dropped without logging. reportRNException logs
        // these cases.
        if (customLogInfo == null || TextUtils.isEmpty(customLogInfo.getExceptionType()) || TextUtils
                .isEmpty(customLogInfo.getExceptionContent())) {
            return;
        }
        // Types "java", "native", "flutter" and "anr" are reserved, so a custom type with one of
        // these exact values is refused.
        if (CrashTypeEnum.isIncluded(customLogInfo.getExceptionType())) {
            ThDtLog.i("ThCrashLog", "custom exception type should not contain crash type");
            return;
        }
        // The lambda captures customLogInfo, so its getters run when the task executes. A change
        // made after this call but before the task runs is included. Empty strings fill the slots
        // where reportCrash passes a description and name.
        HttpTaskManager.execute(() -> CustomHandler.getInstance().catchException(
                customLogInfo.getExceptionType(), customLogInfo.getExceptionContent(), "", "",
                null, customLogInfo.getJsonObject(), customLogInfo.getExceptionDes(), isReportNow));

    }

    /**
     * 自定义ReactNative异常，
     * 可以通过{@link CustomLogInfo#setExceptionContent(String)} 设置异常堆栈
     * @param customLogInfo 自定义异常捕获对象
     *
     */
    public static void reportRNException(CustomLogInfo customLogInfo, List<RNSourceMapList> rnSourceMapList) {
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not reportRNException because dt is not initialized");
            return;
        }
        if (customLogInfo == null || TextUtils.isEmpty(customLogInfo.getExceptionType()) || TextUtils
                .isEmpty(customLogInfo.getExceptionContent())) {
            ThDtLog.i("ThCrashLog", "Can not reportRNException because customLogInfo is null");
            return;
        }
        if (CrashTypeEnum.isIncluded(customLogInfo.getExceptionType())) {
            ThDtLog.i("ThCrashLog", "custom exception type should not contain crash type");
            return;
        }
        // Same as reportException, but it passes the source map list and always reports at once.
        HttpTaskManager.execute(() -> CustomHandler.getInstance().catchException(
                customLogInfo.getExceptionType(), customLogInfo.getExceptionContent(), "", "",
                rnSourceMapList, customLogInfo.getJsonObject(), customLogInfo.getExceptionDes(),true));
    }

    /**
     * 上报独立crash信息
     */
    public static void reportCrash(CrashInfoModel crashInfo) {
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not reportCrash because dt is not initialized");
            return;
        }
        // The stack is not checked, so it may be empty or null. The type, name and description are
        // required.
        if (crashInfo == null || crashInfo.getCrashType() == null || TextUtils.isEmpty(
                crashInfo.getCrashName()) || TextUtils
                .isEmpty(crashInfo.getCrashDes())) {
            ThDtLog.i("ThCrashLog", "Can not reportException because crashInfo is null");
            return;
        }
        HttpTaskManager.execute(() -> CustomHandler.getInstance().catchException(
                crashInfo.getCrashType().getValue(), crashInfo.getCrashStack(),
                crashInfo.getCrashDes(), crashInfo.getCrashName(), null,
                crashInfo.getJsonObject(), null, true));
    }

    /**
     * 上报ANR信息
     */
    public static void reportANR(CrashInfoModel crashInfo) {
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not reportCrash because dt is not initialized");
            return;
        }
        if (crashInfo == null || crashInfo.getCrashType() == null || TextUtils.isEmpty(
                crashInfo.getCrashName()) || TextUtils.isEmpty(crashInfo.getCrashDes())) {
            ThDtLog.i("ThCrashLog", "Can not reportException because crashInfo is null");
            return;
        }
        // Unlike reportCrash, this passes the model's otherTrace as the last argument instead of
        // the immediate-report flag.
        HttpTaskManager.execute(() -> CustomHandler.getInstance().catchException(
                crashInfo.getCrashType().getValue(), crashInfo.getCrashStack(),
                crashInfo.getCrashDes(), crashInfo.getCrashName(), null,
                crashInfo.getJsonObject(), null, crashInfo.getOtherTrace()));
    }

    /**
     * 子进程异常过滤，
     *
     * @param isSubProcessFilterEnable 子进程异常是否上报
     * @param subProcessToCustomType   过滤的子进程异常转成自定义类型
     */
    public static void setSubProcessFilter(boolean isSubProcessFilterEnable, String subProcessToCustomType) {
        if (!initialized) {
            ThDtLog.i("ThCrashLog", "Can not set exception filter because dt is not initialized");
            return;
        }
        // Ignored before init. Once set, the value stays in the shared ThCrashConstants fields
        // until it is changed.
        ThCrashConstants.mSubProcessFilterEnable = isSubProcessFilterEnable;
        ThCrashConstants.mSubProcessToCustomType = subProcessToCustomType;
    }

    /**
     * 获取用户id
     *
     * @return 用户id
     */
    public static String getUserId() {
        // Returns null before init, or when no callback was supplied.
        return dTHandleCallBack != null ? dTHandleCallBack.getUserId() : null;
    }

    /**
     * 获取dt 的回调handler
     *
     * @return 回调handler
     */
    public static ThDtHandleCallBack getDtHandleCallBack() {
        return dTHandleCallBack;
    }

    public static String getAppId() {
        return mAppId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getBuildCode() {
        return buildCode;
    }
}
