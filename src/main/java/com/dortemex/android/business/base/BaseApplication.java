/*
 * Application base that runs start-up in two stages and keeps a list of live activities plus a
 * foreground count. attachBaseContext starts the cold-start timer and installs MultiDex. onCreate
 * stores the singleton and calls initAPP, which runs the consent-free setup first. The
 * process-dependent setup, which fills LanHuGlobal and sets initFinish, runs only once
 * readPrivateNotice is true. The activity lifecycle callbacks add and remove entries in
 * activityLinkedList, which the finish and lookup helpers treat as a stack with its top at the
 * tail, and they adjust the counters that drive onAppFront and onAppBack.
 */
package com.dortemex.android.business.base;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.debug.DoraemonKitHelper;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.monitor.screenshot.ScreenshotManager;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.TimeUtils;
import com.dortemex.android.lib.util.UuidUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.AppUtils;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.tool.inter.IAppFrontBackListener;
import com.dortemex.android.platform.tool.inter.INotificationPermission;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Set;

/***
 * 通用Application
 * */
public class BaseApplication extends Application implements IAppFrontBackListener, Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate before initAPP runs; until then getInstance returns null.
     */
    protected static BaseApplication instance;

    /**
     * Starts true, so isAppOnFront reports foreground before any activity has started; onAppFront
     * and onAppBack flip it.
     */
    protected boolean mAppOnFront = true;
    protected INotificationPermission mINotificationPermission;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Started before MultiDex.install so the cold-start timing includes the dex install.
        TimeUtils.beginTimeCalculate("cold_start");
        // MultiDex.install has to run here, before code from secondary dex files is loaded.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initAPP because initRouter passes this static field to ARouter.init;
        // reversing the order would hand the router null.
        instance = this;
        initAPP();
    }

    /**
     * 返回当前的Application上下文
     *
     * @return 当前的Application
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 初始化APP代码
     */
    public void initAPP() {
        // Consent-free setup runs first; initAfterAuth returns at once while readPrivateNotice is
        // false, so until then only the hook, ContextHolder and the router are set up.
        initWithoutAuth();
        initAfterAuth();
    }

    /**
     * Gate for initAfterAuth: while it is false, none of the process-dependent setup runs.
     */
    public boolean readPrivateNotice = false;
    /**
     * Becomes true only after initAppProcess has completed in the main process or the named web
     * process; it stays false before consent and in every other process.
     */
    public boolean initFinish = false;

    /**
     * 无需用户授权的的初始化
     */
    public void initWithoutAuth() {
        //hook startActiivty
        ActivityHookUtil.hookInstrumentation(this);
        ContextHolder.init(this);
        initRouter();
    }

    /**
     * 需要用户授权同意才可以进行的初始化
     */
    public void initAfterAuth() {
        if (!readPrivateNotice) {
            return;
        }

        // The process name decides both the WebView data directory suffix and whether this process
        // gets the full setup.
        String processName = AppUtils.getProcessName(this);
        boolean isInMainProcess = AppUtils.isCurrentAppProcess(this, processName);

        // 9.0以上版webview 如多进程时.每个进程需要单独设置 suffix
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
                && !isInMainProcess) {
            WebView.setDataDirectorySuffix(processName);
        }

        // A null name skips setup entirely; otherwise only the main process and the one named web
        // process run initAppProcess, so other processes never get LanHuGlobal values.
        if (processName != null
                && (isInMainProcess || processName.equals("cn.tuhu.merchant:web"))) {
            initAppProcess();
            // The pages' feedback, support and guide queries wait for this.
            initFinish = true;
        }
    }

    /***
     * 需要在主进程 以及 H5 相关进程中都需要初始化的代码
     */
    public void initAppProcess() {
        initGlobal();
        // Only debug builds read the stored swim-lane value and get the DoKit panel (MockKit).
        if (THServiceManager.get(IBusinessBaseService.class).getAppIsDebugBuild()){
            DoraemonKitHelper.OrionSwimLane = PreferenceUtil.getString(this, "key_orion_swim_lane", "");
            DoraemonKitHelper.install(this);
        }
    }


    /**
     * app是否在前台显示状态
     *
     * @return true在前台 / false在后台
     */
    public boolean isAppOnFront() {
        return mAppOnFront;
    }

    /**
     * @param INotificationPermission 判断是否开启通知权限类的接口
     */
    public void setINotificationPermission(INotificationPermission INotificationPermission) {
        this.mINotificationPermission = INotificationPermission;
    }

    /**
     * 初始化平台的公共信息参数
     */
    public void initGlobal() {
        // With version name 5.2.0 and model Pixel 6, userAgent becomes the fixed prefix followed
        // by 5.2.0_Pixel 6, and currentOperatorInfoWithVersion becomes A-5.2.0; appversion is set
        // first because both strings read it.
        LanHuGlobal.appversion = AppUtils.getVersionName(getApplicationContext());
        LanHuGlobal.mobiletype = android.os.Build.MODEL;
        LanHuGlobal.sdkversion = android.os.Build.VERSION.RELEASE;
        LanHuGlobal.TimeForRun = System.currentTimeMillis();
        LanHuGlobal.deviceId = UuidUtil.getDeviceUuid();
        LanHuGlobal.userAgent = "TuHu_Shop_Android_" + LanHuGlobal.appversion + "_" + android.os.Build.MODEL;
        LanHuGlobal.currentOperatorInfoWithVersion = "A-" + LanHuGlobal.appversion;
    }

    /**
     * init route
     */
    public void initRouter() {
        // Router logging and debug mode are switched on for debug builds or when the service
        // reports that the host can be changed, before ARouter.init so that init runs with them.
        if (LanHuGlobal.isDebug || THServiceManager.get(IBusinessBaseService.class).getAppCanChangeHost()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(instance);
    }

    /**
     * Tracked activities in creation order, so the last entry is taken as the top page; entries
     * are added in onActivityCreated and removed in onActivityDestroyed, skipping names in
     * blackActivityList.
     */
    public LinkedList<Activity> activityLinkedList;

    /**
     * Returns the top entry's local class name, or an empty string when the list is null or empty.
     */
    public String getTopActivityName() {
        if (activityLinkedList != null && activityLinkedList.size() > 0) {
            return activityLinkedList.getLast().getLocalClassName();
        }
        return "";
    }

    public Activity getTopActivity() {
        if (CheckNull.checkNotNull(activityLinkedList)) {
            try {
                // On an empty list getLast throws NoSuchElementException, which is turned into
                // null.
                return activityLinkedList.getLast();
            } catch (NoSuchElementException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Only asks the top entry to finish; the entry leaves the list later, in onActivityDestroyed.
     */
    public void finishTopActivity() {
        if (activityLinkedList != null && activityLinkedList.size() > 0) {
            activityLinkedList.getLast().finish();
        }
    }

    /**
     * 关闭所有匹配到的Activity
     *
     * @param clazz Activity class
     * @return true 或 false
     */
    public boolean finishActivity(Class<?> clazz) {
        // Matches on the exact class name, so subclasses of clazz are not finished; every match is
        // finished, and an exception part-way is logged and the result so far is returned.
        boolean hasRemove = false;
        try {
            if (CheckNull.checkNotNull(activityLinkedList)) {
                for (Activity activity : activityLinkedList) {
                    if (TextUtils.equals(activity.getClass().getName(), clazz.getName())) {
                        activity.finish();
                        hasRemove = true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return hasRemove;
    }

    /**
     * 关闭最上层的指定Activity
     *
     * @param clazz Activity class
     * @return true 或 false
     */
    public boolean finishTopActivity(Class<?> clazz) {
        // Finishes only the newest instance of that class, found by getTopActivity(Class); older
        // instances stay open.
        Activity activity = getTopActivity(clazz);
        if (CheckNull.checkNotNull(activity)) {
            activity.finish();
            return true;
        } else {
            return false;
        }
    }


    /**
     * 查找应用中是否包含了指定的Activity
     *
     * @param clazz Activity class
     * @return Activity
     */
    public Activity getTopActivity(Class<?> clazz) {
        try {
            if (CheckNull.checkNotNull(activityLinkedList)) {
                // Walks from the tail so the newest instance wins: with [A, B1, C, B2] and clazz
                // B, B2 is returned; null when nothing matches.
                for (int i = activityLinkedList.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(activityLinkedList.get(i).getClass().getName(), clazz.getName())) {
                        return activityLinkedList.get(i);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    /**
     * 关闭指定Activity之前的所有页面
     *
     * @param clazz
     */
    public void closePageBeforeActivity(Class<?> clazz) {
        closePageBeforeActivity(clazz, false);
    }

    /**
     * 关闭指定Activity之前的所有页面
     *
     * @param clazz        Activity的Class
     * @param andCloseSelf 关闭自身
     */
    public void closePageBeforeActivity(Class<?> clazz, boolean andCloseSelf) {
        try {
            if (CheckNull.checkNotNull(activityLinkedList)) {
                // The first pass only checks presence, so nothing is finished when clazz is not in
                // the list.
                boolean found = false;
                for (Activity activity : activityLinkedList) {
                    if (TextUtils.equals(activity.getClass().getName(), clazz.getName())) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    // The second pass from the tail finishes every entry above the newest match
                    // and stops there: with [A, B, C, D] and clazz B, D and C are finished, B is
                    // finished too when andCloseSelf is true, and A always stays; entries are
                    // removed only in onActivityDestroyed, not here.
                    for (int i = activityLinkedList.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(activityLinkedList.get(i).getClass().getName(), clazz.getName())) {
                            if (andCloseSelf)
                                activityLinkedList.get(i).finish();
                            break;
                        } else {
                            activityLinkedList.get(i).finish();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 关闭所有的Activity
     */
    public void exitApp() {
        // Screenshot listening is stopped before the pages are closed.
        ScreenshotManager.get(this).stopListen();
        if (activityLinkedList != null) {
            for (Activity activity : activityLinkedList) {
                activity.finish();
            }
        }
        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        //检查是否有杀进程权限
        boolean granted = PermissionUtil.with(null).hasPermissions(this, Manifest.permission.KILL_BACKGROUND_PROCESSES);
        // With a manager and the kill permission, background processes of this package are killed
        // and the process is not exited here; without them, or on SecurityException,
        // System.exit(0) ends the process.
        if (activityManager != null && granted) {
            try {
                activityManager.killBackgroundProcesses(this.getPackageName());
            } catch (SecurityException e) {
                e.printStackTrace();
                System.exit(0);
            }
        } else {
            System.exit(0);
        }
    }

    @Override
    public void onLowMemory() {
        LogUtil.e("内存不足");
        // Logs the event and requests a collection before the superclass handles it.
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        LogUtil.e("app被回收了， onTerminate()");
        super.onTerminate();
        // Exits the process after the superclass handling.
        System.exit(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 当应用切换到前台展示
     */
    @Override
    public void onAppFront() {
        mAppOnFront = true;
    }

    /**
     * 当应用切换到后台的时候的接口 此时整个应用程序已经切换到后台
     */
    @Override
    public void onAppBack() {
        mAppOnFront = false;
    }

    /**
     * Empty hook, called for each tracked activity right after it is added in onActivityCreated;
     * subclasses can override it to decorate the page.
     */
    protected void addWaterMark(Activity activity) {
    }

    /**
     * Compared against getLocalClassName, which drops the application package prefix, so short
     * entries such as login.LoginActivity match classes under that package, while activities
     * outside it need their full name.
     */
    private String[] notAddActivity = {"login.LoginActivityNew",
            "login.LoginActivity",
            "login.LoginActivityV2",
            "com.dortemex.android.business.message.activity.PushMessageHandleActivity",
            "com.dortemex.android.business.web.message.FakeMethodRouterActivity"};

    /**
     * Set form of notAddActivity used for the lookups in onActivityCreated and
     * onActivityDestroyed; activities named here are never tracked or watermarked, and the list
     * helpers never finish them.
     */
    private Set<String> blackActivityList = new HashSet<String>(Arrays.asList(notAddActivity));

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!blackActivityList.contains(activity.getLocalClassName())) {
            activityLinkedList.add(activity);
            addWaterMark(activity);
            LogUtil.e("doUserIdentity" + activity.getLocalClassName() + " onActivityCreated activityLinkedList.size() = " + activityLinkedList.size());
        }
    }

    /**
     * 前台Activity计数，以及配置变更导致停止时的缓冲值
     */
    private int bufferCount, foregroundCount = 0;


    @Override
    public void onActivityStarted(Activity activity) {
        // A start while the count is zero or below means the app is coming to the front.
        if (foregroundCount <= 0) {
            LogUtil.e("doUserIdentity onAppFront()");
            onAppFront();
        }
        // 配置变更导致的停止不计入前台计数，重新启动时先抵消缓冲值
        if (bufferCount < 0) {
            bufferCount++;
        } else {
            foregroundCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A rotation stops the activity with isChangingConfigurations true, so bufferCount drops
        // to -1 and foregroundCount stays at 1; the recreated activity's start then sees
        // foregroundCount 1, so onAppFront is not called, and it raises bufferCount back to 0,
        // leaving the count unchanged.
        if (activity.isChangingConfigurations()) {
            bufferCount--;
        } else {
            // A real stop lowers the count; going from 1 to 0 means no started activity is left,
            // so the app is reported as in the back.
            foregroundCount--;
            if (foregroundCount <= 0) {
                onAppBack();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!blackActivityList.contains(activity.getLocalClassName())) {
            activityLinkedList.remove(activity);
        }
        // The size is logged for every destroyed activity, including excluded ones.
        LogUtil.e("doUserIdentity" + activity.getLocalClassName() + " onActivityDestroyed activityLinkedList.size() = " + activityLinkedList.size());
    }
}
