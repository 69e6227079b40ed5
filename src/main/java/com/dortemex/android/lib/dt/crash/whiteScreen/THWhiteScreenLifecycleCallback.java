/*
 * Watches every activity for a blank or white screen by taking a screenshot some time after the
 * activity first resumes and measuring how uniform its pixels are. onActivityResumed builds a
 * per-page WhiteScreenTrackConfig, applies any matching sub-config, and posts a delayed check on
 * the main thread. That check draws the decor view into a bitmap, then a thread-pool task shrinks
 * it to at most 600 px high, cuts off top and bottom bands and runs WhiteScreenDetector. A white
 * result is saved as a JPEG and reported through THWhiteScreenHandler on HttpTaskManager. The same
 * callbacks also count started activities to detect foreground and background, and record page
 * visits for ThPageView.
 */
package com.dortemex.android.lib.dt.crash.whiteScreen;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.network.HttpTaskManager;
import com.dortemex.android.lib.dt.crash.RNSourceMapList;
import com.dortemex.android.lib.dt.crash.pageview.ThPageView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xcrash.THWhiteScreenHandler;

/**
 * Receives lifecycle callbacks for all activities and keeps its tracking state in plain HashMap,
 * HashSet and LinkedList fields. These are changed only in the callbacks and in main-thread work
 * posted through mHandler. The background task reads the bitmap, a weak activity reference and the
 * config.
 */
public class THWhiteScreenLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Log tag for every message in this class, including the static report path.
     */
    private static final String mWhiteScreenTag = "WhiteScreenLog";
    /**
     * Title bar height in dp that calculateCompressedSystemUI adds to the status bar height. The
     * sum forms the default top band that detection skips when the config sets no top inset.
     */
    private static final int DEFAULT_TITLE_BAR_HEIGHT_DP = 50;

    /**
     * Per-activity detection config keyed by Activity.hashCode(). Once a key is present,
     * onActivityResumed skips set-up on later resumes of the same instance. An entry is removed
     * only when onActivityDestroyed runs the early final check.
     */
    private final Map<Integer, WhiteScreenTrackConfig> mActivityPropertiesMap = new HashMap<>();
    /**
     * Pending delayed check for each activity hash code. It is kept so onActivityDestroyed can
     * cancel it with removeCallbacks and drop the entry.
     */
    private final Map<Integer, Runnable> mDelayedTaskMap = new HashMap<>();
    /**
     * Static, so every constructor call replaces it. The config from the most recently built
     * callback is the one getWaitingTime and findMatchingSubConfig read.
     */
    private static ThWhiteScreenMonitorConfig mThWhiteScreenMonitorConfig;
    /**
     * Bound to the main looper. Delayed checks run here, and checkWhiteScreen re-posts itself here
     * when it is called off the main thread, because decor view drawing must happen on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Live activities in creation order. getLast() stands in for the top of the stack. Entries are
     * added in onActivityCreated and removed in the finally block of onActivityDestroyed.
     */
    private final LinkedList<Activity> activityLinkedList = new LinkedList<>();
    /**
     * Holds the task that the latest processScreenshotInBackground call handed to
     * ThreadPoolManager. Each task removes the current value of this field from the pool when it
     * ends.
     */
    private Runnable mRunnable;
    /**
     * Visit statistics keyed by the name from ThPageView.normalizePageName. Two instances of the
     * same page share one entry, so its visitCount keeps growing across instances.
     */
    private final ConcurrentHashMap<String, PageViewData> pageViewMap = new ConcurrentHashMap<>();
    /**
     * Set by the constructor so the static clearPageViewData can reach pageViewMap.
     */
    private static THWhiteScreenLifecycleCallback sInstance;

    /**
     * Hash codes of activities that are started but not yet stopped. The size rising from 0 to 1
     * marks the app coming to the foreground, and falling back to 0 marks it going to the
     * background.
     */
    private final Set<Integer> activityHashSet = new HashSet<>();

    /**
     * Stores the given config in the shared static field and registers this object as the instance
     * clearPageViewData acts on.
     */
    public THWhiteScreenLifecycleCallback(ThWhiteScreenMonitorConfig thWhiteScreenMonitorConfig) {
        mThWhiteScreenMonitorConfig = thWhiteScreenMonitorConfig;
        sInstance = this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A null activity is ignored. Otherwise it is appended, so the newest created activity is
        // always last in the list.
        if (activity != null) {
            try {
                activityLinkedList.add(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The set check keeps a second onActivityStarted for the same instance from counting
        // twice. Only the first start that makes the set non-empty logs the move to the
        // foreground.
        if (activity != null && !activityHashSet.contains(activity.hashCode())) {
            activityHashSet.add(activity.hashCode());
            if (activityHashSet.size() == 1) {
                ThDtLog.d(mWhiteScreenTag, "app 进入前台");
            }
        }
    }


    /**
     * Sets up tracking on the first resume of each activity instance; later resumes are skipped by
     * the mActivityPropertiesMap key check. An activity implementing THWhiteScreenAutoTracker
     * supplies its own config, and any activity gets the global waiting time when its own is zero
     * or negative. Other activities get a new config with the global waiting time and std
     * threshold. A sub-config whose custom config is present then overrides std, waiting time,
     * insets, safe area and line height, or stops set-up entirely when it is turned off.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        try {
            if (!mActivityPropertiesMap.containsKey(activity.hashCode())) {
                //设置监控项
                WhiteScreenTrackConfig properties;
                if (activity instanceof THWhiteScreenAutoTracker) {
                    THWhiteScreenAutoTracker track = (THWhiteScreenAutoTracker) activity;
                    properties = track.getWhiteScreenTrackProperties();
                    if (properties.getWaitingTime() <= 0) {
                        properties.setWaitingTime(getWaitingTime());
                    }
                } else {
                    properties = new WhiteScreenTrackConfig();
                    properties.setWaitingTime(getWaitingTime());
                    //STD阈值
                    properties.setStd(mThWhiteScreenMonitorConfig.std);
                }
                
                //子配置匹配 - 检测优先级逻辑
                String matchKey = activity.getClass().getName();
                // A non-empty page router from the config replaces the class name as the
                // sub-config match key. This lets one activity class hosting many routes be
                // matched per route.
                String pageRouter = properties.getPageRouter();
                if (CheckNull.checkNotNull(pageRouter)) {
                    matchKey = pageRouter;
                }
                ThWhiteScreenMonitorConfig.SubConfig matchedSubConfig = findMatchingSubConfig(matchKey);
                if (matchedSubConfig != null && matchedSubConfig.getCustomConfig() != null) {
                    ThWhiteScreenMonitorConfig.CustomConfig customConfig = matchedSubConfig.getCustomConfig();
                    
                    // 检查自定义配置是否启用
                    if (!customConfig.isOn()) {
                        ThDtLog.i(mWhiteScreenTag, "子配置禁用白屏检测: " + matchKey);
                        // Returning here leaves no map entry, so every later resume of this
                        // activity repeats the lookup and returns again.
                        return;
                    }
                    
                    // 覆盖基础配置为自定义配置
                    properties.setStd(customConfig.getStd());
                    properties.setWaitingTime(customConfig.getWaitingTimeMillis());
                    properties.setTopInset(customConfig.getTopInset());
                    properties.setBottomInset(customConfig.getBottomInset());
                    properties.setNeedSafeArea(customConfig.isNeedSafeArea());
                    properties.setSingleLineDetectionHeight(customConfig.getSingleLineDetectionHeight());
                    
                    ThDtLog.d(mWhiteScreenTag, "使用子配置 [" + matchedSubConfig.getSubConfigName() + "] - " +
                            "std: " + customConfig.getStd() + 
                            ", waitingTime: " + customConfig.getWaitingTimeMillis() + "ms" +
                            ", samplingRate: " + customConfig.getSamplingRate());
                }
                
                // The open time is stamped before the enable check. onActivityDestroyed compares
                // against it to decide whether the delayed check had already fired.
                properties.setOpenTime(System.currentTimeMillis());
                if (properties != null && !properties.isEnableWhiteScreen()) {
                    ThDtLog.i(mWhiteScreenTag, "已配置禁用白屏检测");
                    return;
                }
                //主动上报
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Type 2 is a manual report. A JSON payload is sent immediately with an empty
                    // image path and no screenshot, and the method returns before the activity is
                    // stored or a check is scheduled.
                    if (properties.getWhiteScreenType() == 2) {
                        jsonObject.put("pageRouter", properties.getPageRouter());
                        jsonObject.put("className", activity.getClass().getName());
                        jsonObject.put("pageInstanceId", properties.getPageInstanceId());
                        jsonObject.put("std", properties.getStd());
                        jsonObject.put("whiteScreenType", properties.getWhiteScreenType());
                        jsonObject.put("waitingTime", properties.getWaitingTime());
                        JSONObject customInfo = properties.getCustomInfo();
                        // Custom info keys are merged into the top level of the payload, skipping
                        // null values. A key such as std would overwrite the field set above it.
                        // If reading any key throws, the whole object is attached under customInfo
                        // instead.
                        if (CheckNull.checkNotNull(customInfo)) {
                            try {
                                Iterator<String> keyIterator = customInfo.keys();
                                while (keyIterator.hasNext()) {
                                    String key = keyIterator.next();
                                    Object o = customInfo.get(key);
                                    if (CheckNull.checkNotNull(o)) {
                                        jsonObject.put(key, o);
                                    }
                                }
                            } catch (Exception e) {
                                jsonObject.put("customInfo", customInfo);
                            }
                        }
                        reportWhiteScreenException("", "whiteScreen", "", "",
                                CheckNull.checkNotNull(properties.getPageRouter()) ? properties.getPageRouter() : activity.getClass().getName(), null, jsonObject, "主动上报");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Storing the config here marks the instance as set up and lets
                // onActivityDestroyed find its open time and waiting time.
                mActivityPropertiesMap.put(activity.hashCode(), properties);

                if (!mDelayedTaskMap.containsKey(activity.hashCode())) {
                    WhiteScreenTrackConfig finalProperties = properties;
                    // The runnable re-checks finishing and destroyed state because the activity
                    // may close during the wait. With the default 3000 ms, the type 0 first check
                    // runs three seconds after the first resume.
                    Runnable checkWhiteScreenRun = () -> {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            checkWhiteScreen(activity, finalProperties, 0);
                        }
                    };
                    mDelayedTaskMap.put(activity.hashCode(), checkWhiteScreenRun);
                    mHandler.postDelayed(checkWhiteScreenRun, properties.getWaitingTime());
                }

                // Page visits are recorded only for activities that reach this point, so disabled
                // pages and type 2 manual reports add nothing to pageViewMap.
                recordPageViewStart(activity, properties.getPageRouter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the most recently created activity that has not been destroyed, or null when none is
     * alive. The order is creation order, so an older activity brought back to the front is not
     * returned while a newer one still exists.
     */
    public Activity getTopActivity() {
        try {
            if (activityLinkedList != null && !activityLinkedList.isEmpty()) {
                return activityLinkedList.getLast();
            }
        } catch (Exception e) {
            ThDtLog.e(mWhiteScreenTag, "获取栈顶Activity异常: " + e.getMessage());
        }
        return null;
    }

    /**
     * 判断当前Activity是否在栈顶
     *
     * @param activity 要检测的Activity
     * @return 是否在栈顶
     */
    private boolean isActivityOnTop(Activity activity) {
        // Compared by reference with the last created activity. An activity that is live but
        // covered by a newer one returns false, and checkWhiteScreen then skips it.
        if (activity == null) {
            return false;
        }
        try {
            Activity topActivity = getTopActivity();
            boolean isOnTop = (topActivity == activity);
            ThDtLog.d(mWhiteScreenTag, "栈顶检测 - 当前Activity: " + (activity != null ? activity.getClass().getSimpleName() : "null") + ", 栈顶Activity: " + (topActivity != null ? topActivity.getClass().getSimpleName() : "null") + ", 是否在栈顶: " + isOnTop);
            return isOnTop;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * If the page is destroyed after more than 500 ms but before its waiting time, the delayed
     * check has not run yet, so a type 1 check runs now instead. With a 3000 ms wait, a page
     * closed at 1200 ms is checked now. One closed at 300 ms or at 4000 ms is not. Any pending
     * delayed check is cancelled whenever a config with an open time exists.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            try {
                ThDtLog.d(mWhiteScreenTag, "onActivityDestroyed: " + activity.getClass().getSimpleName());
                WhiteScreenTrackConfig properties = mActivityPropertiesMap.get(activity.hashCode());
                if (null != properties && properties.getOpenTime() > 0) {
                    long openTime = System.currentTimeMillis() - properties.getOpenTime();
                    if (openTime < properties.getWaitingTime() && openTime > 500) {
                        // The activity is still in activityLinkedList at this point, because
                        // removal happens in the finally block. This lets the top-of-stack test
                        // inside checkWhiteScreen pass when the destroyed page is the newest one.
                        checkWhiteScreen(activity, properties, 1);
                        mActivityPropertiesMap.remove(activity.hashCode());
                    }
                    Runnable runnable = mDelayedTaskMap.get(activity.hashCode());
                    if (null != runnable) {
                        mHandler.removeCallbacks(runnable);
                        mDelayedTaskMap.remove(activity.hashCode());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The list entry is dropped in finally, so a failure while checking or cancelling
            // cannot leave a dead activity counted as the top.
            if (CheckNull.checkNotNull(activity)) {
                activityLinkedList.remove(activity);
            }
        }
    }

    /**
     * Returns the global waitingTime in milliseconds, or 3000 when no config has been set or
     * reading it throws.
     */
    private long getWaitingTime() {
        try {
            if (CheckNull.checkNotNull(mThWhiteScreenMonitorConfig)) {
                return mThWhiteScreenMonitorConfig.waitingTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 3000L;
    }

    /**
     * 白屏类型
     * 0 首次白屏类型
     * 1 最后一次白屏类型[页面销毁]
     * 2 主动上报
     */
    private void checkWhiteScreen(Activity activity, WhiteScreenTrackConfig config, int whiteScreenType) {
        // Entry for every check type. It hops to the main thread, rejects pages that are finishing
        // or destroyed (type 1 is exempt because it runs during destruction), and rejects a
        // missing window. It also rejects an activity that is not the top, a decor view of zero
        // size, and a view that is not visible. Only then does it draw the screenshot and pass it
        // to the thread pool.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> checkWhiteScreen(activity, config, whiteScreenType));
            return;
        }

        // 页面状态检查（销毁时检测除外）
        if (whiteScreenType != 1 && (activity.isFinishing() || activity.isDestroyed())) {
            ThDtLog.e(mWhiteScreenTag, "页面销毁，无法进行白屏检测");
            return;
        }

        // 参数有效性检查
        if (activity == null || config == null) {
            ThDtLog.e(mWhiteScreenTag, "参数无效，无法进行白屏检测");
            return;
        }

        // 检查Window是否有效
        try {
            if (activity.getWindow() == null) {
                ThDtLog.w(mWhiteScreenTag, "Window为null，跳过白屏检测");
                return;
            }
        } catch (Exception e) {
            ThDtLog.w(mWhiteScreenTag, "Window状态检查异常，跳过检测: " + e.getMessage());
            return;
        }

        boolean isTop = isActivityOnTop(activity);
        if (!isTop) {
            ThDtLog.d(mWhiteScreenTag, "当前检测页面未在栈顶，跳过白屏检测");
            return;
        }

        // 安全获取DecorView
        View decorView = activity.getWindow().getDecorView();
        // A zero width or height means the view has not been laid out yet. Drawing it would give
        // an empty bitmap, and createBitmap would fail on zero size anyway.
        if (decorView == null || decorView.getWidth() == 0 || decorView.getHeight() == 0) {
            ThDtLog.d(mWhiteScreenTag, activity.getClass().getSimpleName() + " 检测失败，视图无效");
            return;
        }

        // 可见性检查
        if (decorView.getVisibility() != View.VISIBLE) {
            ThDtLog.d(mWhiteScreenTag, "检测到View不可见，跳过本次检测");
            return;
        }

        // 截图前检查
        Bitmap bitmap = captureActivityScreenshotView(activity, decorView);
        if (bitmap == null) {
            ThDtLog.e(mWhiteScreenTag, "截图失败，无法进行白屏检测");
            return;
        }

        // 后台处理
        processScreenshotInBackground(bitmap, new WeakReference<>(activity), config, whiteScreenType);
    }

    /**
     * 后台处理截图和白屏检测
     *
     * @param bitmap         截图
     * @param activityRef    Activity弱引用
     * @param config         配置信息
     * @param whiteScreenType 白屏类型
     */
    private void processScreenshotInBackground(Bitmap bitmap, WeakReference<Activity> activityRef,
                                               WhiteScreenTrackConfig config, int whiteScreenType) {

        // Takes ownership of the screenshot. The finally block recycles it whether detection
        // succeeds, returns early or throws. Only a weak reference to the activity is held, so a
        // long queue wait does not keep a closed page in memory.
        mRunnable = () -> {
            try {
                // 检查Activity引用
                Activity activity = activityRef.get();
                if (activity == null) {
                    ThDtLog.w(mWhiteScreenTag, "Activity已被回收，跳过白屏检测");
                    return;
                }

                // 检查Bitmap有效性
                if (bitmap == null || bitmap.isRecycled()) {
                    ThDtLog.e(mWhiteScreenTag, "Bitmap无效，无法进行白屏检测");
                    return;
                }

                // 再次检查页面状态（可能在后台时页面已销毁）
                if (whiteScreenType != 1 && (activity.isFinishing() || activity.isDestroyed())) {
                    ThDtLog.w(mWhiteScreenTag, "Activity已销毁，跳过白屏检测");
                    return;
                }

                // 执行白屏检测
                performWhiteScreenDetection(bitmap, activity, config, whiteScreenType);

            } catch (Exception e) {
                ThDtLog.e(mWhiteScreenTag, "后台处理异常: " + e.getMessage());
                e.printStackTrace();
            } finally {
                // 确保Bitmap被回收
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                ThreadPoolManager.getInstance().remove(mRunnable);

            }
        };

        // 使用线程池处理
        ThreadPoolManager.getInstance().execute(mRunnable);
    }

    /**
     * 执行白屏检测
     */
    private void performWhiteScreenDetection(Bitmap originalBitmap, Activity activity,
                                            WhiteScreenTrackConfig config, int whiteScreenType) {
        // Downscales the screenshot and converts system bar heights into the compressed scale. It
        // then works out the top and bottom bands to ignore and calls
        // WhiteScreenDetector.detectWhiteScreen on the compressed image.
        Bitmap compressedBitmap = null;
        try {
            // 图像压缩
            compressedBitmap = compressBitmap(originalBitmap);
            if (compressedBitmap == null) {
                ThDtLog.e(mWhiteScreenTag, "图像压缩失败");
                return;
            }

            // 计算压缩后的系统UI高度
            SystemUIInfo systemUIInfo = calculateCompressedSystemUI(activity, originalBitmap, compressedBitmap);

            // 使用压缩后的系统UI高度进行检测
            int compressedTopInset = config.getTopInset() > 0 ?
                    (int) config.getTopInset() :
                    (systemUIInfo != null ? systemUIInfo.getCompressedStatusBarHeight() : 0);

            int compressedBottomInset;
            // Bottom band choices, in compressed pixels. A configured inset of 20 with safe area
            // on and a scaled navigation bar of 36 gives 56. The same inset with safe area off
            // gives 20. No configured inset with safe area on gives 36, and with it off gives 0.
            if (config.getBottomInset() > 0) {
                if (config.isNeedSafeArea()) {
                    // 如果需要安全区域，则 bottomInset + 导航
                    compressedBottomInset = (int) config.getBottomInset() + (systemUIInfo != null ? systemUIInfo.getCompressedNavigationBarHeight() : 0);
                } else {
                    compressedBottomInset = (int) config.getBottomInset();
                }
            } else {
                compressedBottomInset = config.isNeedSafeArea() && systemUIInfo != null ? systemUIInfo.getCompressedNavigationBarHeight() : 0;
            }

            // 使用自定义的单行检测高度，默认为30px
            float singleLineDetectionHeight = config.getSingleLineDetectionHeight() > 0 ?
                    config.getSingleLineDetectionHeight() : 30;

            // 智能白屏检测（白屏检测本身比较耗时，在后台执行）
            WhiteScreenDetector.DetectionResult result = WhiteScreenDetector.detectWhiteScreen(compressedBitmap,
                    compressedTopInset, compressedBottomInset, config.getStd(), (int) singleLineDetectionHeight);

            if (result == null) {
                ThDtLog.e(mWhiteScreenTag, "白屏检测结果为空");
                return;
            }
            // 处理检测结果
            handleWhiteScreenDetectionResult(result, compressedBitmap, activity, config, whiteScreenType);
        } catch (Exception e) {
            ThDtLog.e(mWhiteScreenTag, "白屏检测流程异常: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // 回收资源
            if (compressedBitmap != null && compressedBitmap != originalBitmap && !compressedBitmap.isRecycled()) {
                compressedBitmap.recycle();
            }
        }
    }

    /**
     * Detector result types 0 and 1 count as a white screen; any other type only produces log
     * lines. For a white screen, the compressed image is saved to a file and its path is passed to
     * reportWhiteScreen. An empty path is still reported when saving fails.
     */
    private void handleWhiteScreenDetectionResult(WhiteScreenDetector.DetectionResult result,
                                                  Bitmap compressedBitmap,
                                                  Activity activity, WhiteScreenTrackConfig config, int whiteScreenType) {
        try {
            // 类型0或1判定为白屏
            boolean isWhiteScreen = (0 == result.type || 1 == result.type);

            // 记录详细的检测结果
            logWhiteScreenDetectionResult(result, isWhiteScreen);

            // 记录白屏区域详情
            logWhiteScreenRegions(result);

            // 上报白屏结果
            if (isWhiteScreen) {
                String imagePath = saveBitmapToFile(compressedBitmap, activity);
                reportWhiteScreen(activity, config, imagePath, whiteScreenType, result);
            }
        } catch (Exception e) {
            ThDtLog.e(mWhiteScreenTag, "处理白屏检测结果异常: " + e.getMessage());
            e.printStackTrace();
        }

    }

    private void logWhiteScreenDetectionResult(WhiteScreenDetector.DetectionResult result, boolean isWhiteScreen) {
        ThDtLog.d(mWhiteScreenTag, "智能白屏检测结果 - " +
                "类型: " + result.type + ", " +
                "白屏区域数: " + (result.whiteRegions != null ? result.whiteRegions.size() : 0) + ", " +
                "平均标准差: " + String.format("%.2f", result.meanStd) + ", " +
                "最大标准差: " + String.format("%.2f", result.maxStd) + ", " +
                "最小标准差: " + String.format("%.2f", result.minStd) + ", " +
                "判断结果: " + (isWhiteScreen ? "白屏" : "正常"));
    }

    /**
     * 记录白屏区域详情
     */
    private void logWhiteScreenRegions(WhiteScreenDetector.DetectionResult result) {
        try {
            // Each white region is an array whose first two values are printed as a start and end
            // row. Its height comes from the parallel regionHeights list at the same index. A
            // region without a matching height entry is left out of the log line.
            if (result.whiteRegions != null && !result.whiteRegions.isEmpty()) {
                StringBuilder regionsInfo = new StringBuilder("白屏区域详情: ");
                for (int i = 0; i < result.whiteRegions.size(); i++) {
                    int[] region = result.whiteRegions.get(i);
                    if (region != null && region.length >= 2 &&
                            result.regionHeights != null && i < result.regionHeights.size()) {
                        int height = result.regionHeights.get(i);
                        regionsInfo.append(String.format("[%d-%d, 高度:%dpx]",
                                region[0], region[1], height));

                        if (i < result.whiteRegions.size() - 1) {
                            regionsInfo.append(", ");
                        }
                    }
                }
                ThDtLog.d(mWhiteScreenTag, regionsInfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 85 into the app's external files directory under
     * white_screen. The file is named with the current time in milliseconds, an underscore and the
     * activity's simple class name. Returns the absolute path, or an empty string when the
     * directory is unavailable, compression fails, the written file is empty or any error occurs.
     * The stream is always closed in finally.
     */
    private String saveBitmapToFile(Bitmap bitmap, Activity activity) {
        String saveFilePath = "";
        FileOutputStream fos = null;

        try {
            // 参数检查
            if (activity == null || bitmap == null || bitmap.isRecycled()) {
                ThDtLog.e(mWhiteScreenTag, "保存图片参数无效");
                return saveFilePath;
            }

            // 从Context获取外部存储目录，无需存储权限
            File cacheDir = ContextHolders.getContext().getExternalFilesDir("white_screen");

            if (cacheDir == null) {
                ThDtLog.e(mWhiteScreenTag, "无法获取外部存储目录");
                return saveFilePath;
            }

            File targetPath = new File(cacheDir, "");
            if (!targetPath.exists()) {
                boolean created = targetPath.mkdirs();
                if (!created) {
                    ThDtLog.e(mWhiteScreenTag, "无法创建目录: " + targetPath.getAbsolutePath());
                    return saveFilePath;
                }
            }

            // 生成文件名
            String fileName = System.currentTimeMillis() + "_" + activity.getClass().getSimpleName() + ".jpg";
            File bitmapFile = new File(targetPath, fileName);

            fos = new FileOutputStream(bitmapFile);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);

            if (compressed) {
                fos.flush();
                saveFilePath = bitmapFile.getAbsolutePath();

                // 验证文件是否创建成功
                if (bitmapFile.exists() && bitmapFile.length() > 0) {
                    ThDtLog.d(mWhiteScreenTag, "图片保存成功 - 路径: " + saveFilePath + ", 文件大小: " + String.format("%.2f", bitmapFile.length() / 1024.0) + "KB");
                } else {
                    ThDtLog.e(mWhiteScreenTag, "图片文件创建失败或为空");
                    // A file that is missing or zero bytes after a successful compress is treated
                    // as a failure, so callers never receive a path to an empty image.
                    saveFilePath = "";
                }
            } else {
                ThDtLog.e(mWhiteScreenTag, "图片压缩失败");
            }

        } catch (OutOfMemoryError e) {
            ThDtLog.e(mWhiteScreenTag, "保存图片内存不足: " + e.getMessage());
        } catch (SecurityException e) {
            ThDtLog.e(mWhiteScreenTag, "保存图片权限不足: " + e.getMessage());
        } catch (Exception e) {
            ThDtLog.e(mWhiteScreenTag, "保存图片异常: " + e.getMessage());
        } finally {
            // 确保文件流被关闭
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    ThDtLog.w(mWhiteScreenTag, "关闭文件流失败");
                }
            }
        }

        return saveFilePath;
    }


    /**
     * 图像压缩 - 统一使用高度600px压缩
     *
     * @param originalBitmap 原始图像
     * @return 压缩后的图像
     */
    private Bitmap compressBitmap(Bitmap originalBitmap) {
        // Scales the image to exactly 600 px high and keeps its aspect ratio. For example,
        // 1080x2400 gives a scale of 0.25 and a 270x600 result. An image already 600 px or shorter
        // is returned as the same object, which callers must not recycle twice. A failure also
        // returns the original.
        try {
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            int targetHeight = 600; // 固定高度600px

            // 如果原始高度已经小于等于600px，则不进行压缩
            if (height <= targetHeight) {
                return originalBitmap;
            }

            // 计算缩放比例
            float scale = (float) targetHeight / height;
            int targetWidth = (int) (width * scale);

            // 确保宽度至少为1
            if (targetWidth <= 0) {
                targetWidth = 1;
            }

            ThDtLog.d(mWhiteScreenTag, "图像压缩 - 原始尺寸: " + width + "x" + height + ", 压缩后: " + targetWidth + "x" + targetHeight + ", 压缩比例: " + String.format("%.3f", scale));

            return Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true);

        } catch (Exception e) {
            ThDtLog.e(mWhiteScreenTag, "图像压缩异常: " + e.getMessage());
            return originalBitmap; // 异常时返回原图
        }
    }


    /**
     * 上报白屏检测异常数据
     */
    private void reportWhiteScreen(Activity activity, WhiteScreenTrackConfig config,
                                   String imageUrl, int whiteScreenType, WhiteScreenDetector.DetectionResult result) {
        // Builds the same payload as the manual type 2 report, but whiteScreenType comes from the
        // check that ran, and waitingTime comes from getWaitingTime rather than the page config.
        // The description line carries the detector's type, region count and std statistics
        // formatted to two decimals.
        if (activity == null || config == null || result == null) {
            ThDtLog.e(mWhiteScreenTag, "上报白屏参数无效");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageRouter", config.getPageRouter());
            jsonObject.put("className", activity.getClass().getName());
            jsonObject.put("pageInstanceId", config.getPageInstanceId());
            jsonObject.put("std", config.getStd());
            jsonObject.put("whiteScreenType", whiteScreenType);
            jsonObject.put("waitingTime", getWaitingTime());
            JSONObject customInfo = config.getCustomInfo();
            if (CheckNull.checkNotNull(customInfo)) {
                try {
                    Iterator<String> keyIterator = customInfo.keys();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        Object o = customInfo.get(key);
                        if (CheckNull.checkNotNull(o)) {
                            jsonObject.put(key, o);
                        }
                    }
                } catch (Exception e) {
                    jsonObject.put("customInfo", customInfo);
                }
            }
            reportWhiteScreenException(imageUrl, "whiteScreen", "", "",
                    CheckNull.checkNotNull(config.getPageRouter()) ? config.getPageRouter() : activity.getClass().getName(), null, jsonObject, String.format("智能白屏检测结果-类型: %s, 白屏区域数: %s, 平均标准差: %.2f , 最大标准差: %.2f, 最小标准差: %.2f", result.type, (result.whiteRegions != null ? result.whiteRegions.size() : 0), result.meanStd, result.maxStd, result.minStd));
        } catch (JSONException e) {
            ThDtLog.e(mWhiteScreenTag, "构建上报JSON异常: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            ThDtLog.e(mWhiteScreenTag, "上报白屏异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 上报白屏
     */
    public static void reportWhiteScreenException(String imagePath, String exceptionType, String stackTrace, String exceptionContent, String exceptionName, List<RNSourceMapList> rnMapList, JSONObject customType, String exceptionDes) {
        // The report is sent only when both the exception type and name are non-empty. The name is
        // the page router, or the class name when there is none. The hand-off to
        // THWhiteScreenHandler runs on HttpTaskManager, so the calling thread never waits on the
        // upload.
        if (!TextUtils.isEmpty(exceptionType) && !TextUtils.isEmpty(exceptionName)) {
            HttpTaskManager.execute(new Runnable() {
                @Override
                public void run() {
                    THWhiteScreenHandler.getInstance().catchException(imagePath, exceptionType, stackTrace, exceptionContent, exceptionName, rnMapList, customType, exceptionDes);
                }
            });
        } else {
            ThDtLog.i(mWhiteScreenTag, "Can not reportException because exceptionType or exceptionName is null");
        }
    }

    /**
     * 获取屏幕宽度（物理像素）
     */
    private int getScreenWidth(Activity activity) {
        // Uses getRealMetrics, so the width includes areas taken by system bars. Returns 0 on
        // failure, which makes captureActivityScreenshotView fall back to the decor view size.
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            return metrics.widthPixels;
        } catch (Exception e) {
            ThDtLog.e(mWhiteScreenTag, "获取屏幕宽度异常: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 获取屏幕高度（物理像素）
     */
    private int getScreenHeight(Activity activity) {
        // Same as getScreenWidth but for height. It is the full physical height, including the
        // status and navigation bars.
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        } catch (Exception e) {
            ThDtLog.e(mWhiteScreenTag, "获取屏幕高度异常: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 获取状态栏高度（物理像素）
     */
    private int getStatusBarHeight(Activity activity) {
        // Reads the platform status_bar_height dimension in pixels. Returns 0 when the resource is
        // not found or lookup fails.
        try {
            int statusBarHeight = 0;
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
            ThDtLog.d(mWhiteScreenTag, "状态栏高度: " + statusBarHeight + "px");
            return statusBarHeight;
        } catch (Exception e) {
            ThDtLog.e(mWhiteScreenTag, "获取状态栏高度异常: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 获取底部导航栏高度（物理像素）
     * 导航栏不可见时返回0
     */
    private int getNavigationBarHeight(Activity activity) {
        // Returns 0 unless checkNavigationBarVisibility reports a visible bar. Otherwise it reads
        // the platform navigation_bar_height dimension, then navigation_bar_height_min when the
        // first gives 0.
        try {
            // 首先检查导航栏是否真实存在且可见
            boolean isNavigationBarVisible = checkNavigationBarVisibility(activity);

            if (!isNavigationBarVisible) {
                int navigationBarHeight = 0;
                ThDtLog.d(mWhiteScreenTag, "底部导航栏高度: " + navigationBarHeight + "px");
                return navigationBarHeight;
            }

            int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight = 0;

            if (resourceId > 0) {
                navigationBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }

            // 取不到高度时尝试备用资源名称
            if (navigationBarHeight == 0) {
                int altResourceId = activity.getResources().getIdentifier("navigation_bar_height_min",
                                "dimen", "android");
                if (altResourceId > 0) {
                    navigationBarHeight = activity.getResources().getDimensionPixelSize(altResourceId);
                }
            }

            ThDtLog.d(mWhiteScreenTag, "底部导航栏高度: " + navigationBarHeight + "px");
            return navigationBarHeight;
        } catch (Exception e) {
            ThDtLog.e(mWhiteScreenTag, "获取底部导航栏高度异常: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 检查导航栏是否真实可见
     * 通过多种方式确保导航栏状态准确
     */
    private boolean checkNavigationBarVisibility(Activity activity) {
        // Returns false when the decor view carries SYSTEM_UI_FLAG_HIDE_NAVIGATION. Otherwise it
        // returns true if the real display size exceeds the app's usable size in either direction.
        // For example, a real height of 2400 against a usable 2274 gives a difference of 126,
        // which counts as a bar. Below API 17, and on any failure, it returns false.
        try {
            // 1. 检查系统UI标志
            int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            boolean systemNavHlideFlag = (systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;

            if (systemNavHlideFlag) {
                // 系统明确标记隐藏了导航栏
                return false;
            }

            // 2. 检查窗口尺寸变化
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // 获取真实屏幕尺寸
                DisplayMetrics realMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);

                // 获取应用可用尺寸
                DisplayMetrics appMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(appMetrics);

                // 如果真实高度明显大于应用可用高度，说明有导航栏占用
                int heightDiff = realMetrics.heightPixels - appMetrics.heightPixels;
                int widthDiff = realMetrics.widthPixels - appMetrics.widthPixels;

                // 考虑横竖屏情况
                boolean hasNavigationBar = heightDiff > 0 || widthDiff > 0;

                return hasNavigationBar;
            }

            // 3. 默认情况（旧版本Android）
            return false;

        } catch (Exception e) {
            ThDtLog.w(mWhiteScreenTag, "检查导航栏显示状态失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 生成DecorView的截图，适配目标尺寸
     *
     * @param targetActivity 目标Activity
     * @param decorView      目标DecorView
     * @return 生成的截图，失败返回null
     */
    private Bitmap captureActivityScreenshotView(Activity targetActivity, View decorView) {
        // Draws the decor view into a bitmap the size of the physical screen, scaled evenly and
        // centred. For example, a 1080x2274 view on a 1080x2400 screen gives scaleX 1 and scaleY
        // about 1.055. The smaller scale of 1 is used, and the content is offset by 63 px
        // vertically. The uncovered margin stays transparent in the ARGB_8888 bitmap. Returns null
        // on any failure, and checkWhiteScreen then stops.
        try {
            // 参数有效性检查
            if (decorView == null || decorView.getWidth() == 0 || decorView.getHeight() == 0) {
                ThDtLog.e(mWhiteScreenTag, "根视图无效，无法生成截图");
                return null;
            }

            // 获取屏幕尺寸
            int screenWidth = getScreenWidth(targetActivity);
            int screenHeight = getScreenHeight(targetActivity);

            if (screenWidth <= 0 || screenHeight <= 0) {
                ThDtLog.w(mWhiteScreenTag, "无法获取屏幕尺寸，使用原始视图尺寸");
                screenWidth = decorView.getWidth();
                screenHeight = decorView.getHeight();
            }

            // 生成与目标屏幕等尺寸的Bitmap
            Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

            // 创建Canvas
            Canvas canvas = new Canvas(bitmap);

            // 计算缩放比例，确保内容等比例适配，不拉伸
            float scaleX = (float) screenWidth / decorView.getWidth();
            float scaleY = (float) screenHeight / decorView.getHeight();
            float scale = Math.min(scaleX, scaleY); // 使用较小的缩放比例，确保内容完全可见

            // 计算居中偏移，确保内容在截图中居中显示
            int scaledWidth = (int) (decorView.getWidth() * scale);
            int scaledHeight = (int) (decorView.getHeight() * scale);
            int offsetX = (screenWidth - scaledWidth) / 2;
            int offsetY = (screenHeight - scaledHeight) / 2;

            // 保存原始状态
            canvas.save();

            // 应用变换：先移动到居中位置，再缩放
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);

            // 绘制DecorView内容
            decorView.draw(canvas);

            // 恢复Canvas状态
            canvas.restore();

            ThDtLog.d(mWhiteScreenTag, "截图生成成功 - " +
                    "目标尺寸: " + screenWidth + "x" + screenHeight + ", " +
                    "缩放比例: " + String.format("%.2f", scale) + ", " +
                    "实际绘制尺寸: " + scaledWidth + "x" + scaledHeight + ", " +
                    "偏移量: (" + offsetX + ", " + offsetY + ")");

            return bitmap;

        } catch (Exception e) {
            ThDtLog.e(mWhiteScreenTag, "生成截图异常: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 计算压缩后的系统UI高度
     */
    private SystemUIInfo calculateCompressedSystemUI(Activity activity,
                                                     Bitmap originalBitmap,
                                                     Bitmap compressedBitmap) {
        // Converts bar heights from screen pixels into pixels of the compressed image using the
        // height ratio of the two bitmaps. For example, a 96 px status bar plus a title bar that
        // dp2px gives as 150 px, at a ratio of 0.25, yields round(61.5) = 62. A 144 px navigation
        // bar yields 36. A ratio of 1 is used when either bitmap is missing or has zero height,
        // and any failure returns zeros.
        try {
            // 获取原始系统UI高度
            int originalStatusBarHeight = getStatusBarHeight(activity);
            int originalNavigationBarHeight = getNavigationBarHeight(activity);
            // 获取默认的titleBar高度
            int defaultTitleBarHeight = DensityUtils.dp2px(activity, DEFAULT_TITLE_BAR_HEIGHT_DP);

            // 计算缩放比例
            float scaleRatio = 1.0f;
            if (compressedBitmap != null && originalBitmap != null) {
                if (originalBitmap.getHeight() > 0 && compressedBitmap.getHeight() > 0) {
                    scaleRatio = (float) compressedBitmap.getHeight() / originalBitmap.getHeight();
                }
            }

            // 应用缩放比例
            int compressedStatusBarHeight = Math.round((originalStatusBarHeight + defaultTitleBarHeight) * scaleRatio);
            int compressedNavigationBarHeight = Math.round(originalNavigationBarHeight * scaleRatio);
            return new SystemUIInfo(compressedStatusBarHeight, compressedNavigationBarHeight);
        } catch (Exception e) {
            ThDtLog.e(mWhiteScreenTag, "计算压缩系统UI高度异常: " + e.getMessage());
            return new SystemUIInfo(0, 0);
        }
    }

    /**
     * 系统UI信息类
     */
    private static class SystemUIInfo {
        /**
         * Bar heights already scaled to the compressed image. Negative inputs are clamped to 0, so
         * callers can subtract them without checking the sign.
         */
        final int compressedStatusBarHeight;      // 压缩后的状态和titleBar高度
        final int compressedNavigationBarHeight;  // 压缩后的导航栏高度


        SystemUIInfo(int compressedStatusBarHeight,
                     int compressedNavigationBarHeight) {
            this.compressedStatusBarHeight = Math.max(0, compressedStatusBarHeight);
            this.compressedNavigationBarHeight = Math.max(0, compressedNavigationBarHeight);
        }

        public int getCompressedStatusBarHeight() {
            return compressedStatusBarHeight;
        }

        public int getCompressedNavigationBarHeight() {
            return compressedNavigationBarHeight;
        }

        /**
         * True when either stored height is above 0.
         */
        public boolean hasSystemUI() {
            // 只要有任何一个系统UI高度大于0就算有系统UI
            return compressedStatusBarHeight > 0 || compressedNavigationBarHeight > 0;
        }
    }

    /**
     * 根据matchKey匹配对应的子配置
     *
     * @param matchKey 匹配关键字（通常是页面名称）
     * @return 匹配的子配置，没有匹配则返回null
     */
    private ThWhiteScreenMonitorConfig.SubConfig findMatchingSubConfig(String matchKey) {
        // Returns the first sub-config in list order whose matcher is a substring of the key, so
        // earlier entries win when several match. A matcher of "Order" would match a class name
        // ending in "OrderDetailActivity". Returns null when there is no config, no list, an empty
        // list or a null key.
        if (mThWhiteScreenMonitorConfig == null ||
                mThWhiteScreenMonitorConfig.getSubConfigList() == null ||
                mThWhiteScreenMonitorConfig.getSubConfigList().isEmpty() ||
                matchKey == null) {
            return null;
        }

        // 遍历所有子配置，找到第一个匹配的子配置
        for (ThWhiteScreenMonitorConfig.SubConfig subConfig : mThWhiteScreenMonitorConfig.getSubConfigList()) {
            if (subConfig.getSubConfigMatcher() != null &&
                    matchKey.contains(subConfig.getSubConfigMatcher())) {
                ThDtLog.d(mWhiteScreenTag, "找到匹配的子配置: " + subConfig.getSubConfigName() +
                        " (matcher: " + subConfig.getSubConfigMatcher() +
                        ", matchKey: " + matchKey + ")");
                return subConfig;
            }
        }

        return null;
    }

    /**
     * Mutable visit record per page. Both timestamps are overwritten on each visit, while
     * visitCount accumulates.
     */
    private static class PageViewData {
        long startTimestamp = 0;
        long startTime = 0;
        int visitCount = 0;
    }

    /**
     * Keys the visit by the page router, or by the component class name when the router is empty,
     * after normalizing through ThPageView. It stamps both a monotonic and a wall-clock start
     * time, increments the count and passes the count and wall-clock time to
     * ThPageView.onPageViewRecorded.
     */
    private void recordPageViewStart(Activity activity, String pageRouter) {
        if (activity == null) {
            return;
        }
        String originKey = TextUtils.isEmpty(pageRouter) ? activity.getComponentName().getClassName() : pageRouter;
        String pageKey = ThPageView.normalizePageName(originKey);
        PageViewData data = pageViewMap.get(pageKey);
        if (data == null) {
            data = new PageViewData();
            pageViewMap.put(pageKey, data);
        }
        data.startTimestamp = SystemClock.elapsedRealtime();
        data.startTime = System.currentTimeMillis();
        data.visitCount = data.visitCount + 1;
        if (data.startTimestamp > 0) {
            ThPageView.onPageViewRecorded(pageKey, data.visitCount, data.startTime);
        }
    }

    /**
     * Does nothing until a callback has been constructed, since sInstance is null until then.
     */
    public static void clearPageViewData() {
        if (sInstance != null) {
            sInstance.pageViewMap.clear();
            ThDtLog.d(mWhiteScreenTag, "清空页面访问统计数据");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Removes the stopped activity's hash code. When no started activity remains, the app is
        // treated as in the background and ThPageView.batchReport sends the aggregated visit data.
        if (activity != null && activityHashSet.contains(activity.hashCode())) {
            activityHashSet.remove(activity.hashCode());

            if (activityHashSet.size() == 0) {
                ThDtLog.d(mWhiteScreenTag, "app 进入后台，触发页面访问统计聚合上报");
                ThPageView.batchReport();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    private void initActivityProperties(Activity activity) {

    }
}
