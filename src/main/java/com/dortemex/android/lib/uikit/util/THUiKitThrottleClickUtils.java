/*
 * Suppresses repeated clicks on the same view within a time window. Each check builds a key from
 * the view's id, or its hash code when it has no id, plus an optional extra key. It then compares
 * the current time with the last accepted click stored under that key. Records live in one static,
 * synchronized, access-ordered map that is trimmed to maxCacheSize entries, and only accepted
 * clicks update the stored time. DebouncedOnClickListener wraps this check so that subclasses
 * receive only accepted clicks.
 */
package com.dortemex.android.lib.uikit.util;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 防抖动点击工具类
 * <p>
 * 点击记录保存在按访问顺序排列的LRU缓存中，超出容量时自动淘汰最久未使用的记录
 */
public class THUiKitThrottleClickUtils {

    /**
     * 防抖的间隔时间系统默认值
     */
    private static final long SYSTEM_DEFAULT_INTERVAL = 800L;

    /**
     * 防抖的间隔时间自定义值
     */
    private static long customDefaultInterval = SYSTEM_DEFAULT_INTERVAL;

    /**
     * 缓存容量
     */
    private static int maxCacheSize = 10;

    /**
     * 存储View点击记录的Map，按访问顺序排列，超出容量时移除最旧的记录
     */
    private static Map<String, Long> viewClickTimeMap = Collections.synchronizedMap(new LinkedHashMap<String, Long>(16, 0.75f, true) {
        // With access order on, both get and put move a key to the end, so an overflowing insert
        // drops the least recently checked key. The limit is read on each insert, so lowering it
        // with setMaxCacheSize does not shrink the map until later insertions.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > maxCacheSize;
        }
    });

    /**
     * 使用当前默认时间间隔（自定义值）来检查View是否重复点击
     *
     * @param view 需要检查的View
     * @return true: 在防抖动时间内重复点击, false: 可以执行后续操作
     */
    public static boolean checkThrottleClick(View view) {
        return checkThrottleClick(view, null, customDefaultInterval);
    }

    /**
     * 检查View是否重复点击（使用自定义时间间隔）
     *
     * @param view     需要检查的View
     * @param interval 防抖动时间间隔（毫秒）
     * @return true: 在防抖动时间内重复点击, false: 可以执行后续操作
     */
    public static boolean checkThrottleClick(View view, long interval) {
        return checkThrottleClick(view, null, interval);
    }

    /**
     * 检查View是否重复点击（带额外标识符，使用当前默认时间间隔）
     *
     * @param view     需要检查的View
     * @param extraKey 额外的标识符，用于区分相同ID的不同实例
     * @return true: 在防抖动时间内重复点击, false: 可以执行后续操作
     */
    public static boolean checkThrottleClick(View view, String extraKey) {
        return checkThrottleClick(view, extraKey, customDefaultInterval);
    }

    /**
     * 检查View是否重复点击（带额外标识符和自定义时间间隔）
     *
     * @param view     需要检查的View
     * @param extraKey 额外的标识符，用于区分相同ID的不同实例
     * @param interval 防抖动时间间隔（毫秒）
     * @return true: 在防抖动时间内重复点击, false: 可以执行后续操作
     */
    public static boolean checkThrottleClick(View view, String extraKey, long interval) {
        // A null view is never treated as a repeat and leaves no record.
        if (view == null) {
            return false;
        }

        // 生成View的唯一标识
        String viewUniqueId = getViewUniqueId(view);

        // 如果有额外的key，则拼接
        if (extraKey != null) {
            // For example, view id 2131230900 with extraKey "item3" gives the key
            // "2131230900_item3", so rows that share one id are throttled separately.
            viewUniqueId = viewUniqueId + "_" + extraKey;
        }

        // 处理无效的interval值
        if (interval <= 0) {
            // A zero or negative interval falls back to the fixed 800 ms, not to
            // customDefaultInterval.
            interval = SYSTEM_DEFAULT_INTERVAL;
        }

        long currentTime = System.currentTimeMillis();
        Long lastClickTime = viewClickTimeMap.get(viewUniqueId);

        // 检查是否在防抖动时间内
        if (lastClickTime != null && (currentTime - lastClickTime) < interval) {
            return true; // 重复点击
        }

        // 更新点击时间
        viewClickTimeMap.put(viewUniqueId, currentTime);

        return false; // 可以执行后续操作
    }

    /**
     * 获取View的唯一标识ID
     *
     * @param view
     * @return
     */
    public static String getViewUniqueId(View view) {
        if (view == null) {
            return "null";
        }

        // Views that share an id share one record, so a click on one throttles the others unless
        // an extraKey separates them.
        int viewId = view.getId();

        // 优先使用安卓ID
        if (viewId != View.NO_ID) {
            return String.valueOf(viewId);
        }

        // 如果没有ID，使用hashCode作为标识
        return "view@" + view.hashCode();
    }

    /**
     * 手动清理所有点击记录
     */
    public static void clearAllClickRecords() {
        viewClickTimeMap.clear();
    }

    /**
     * 设置自定义默认防抖动时间（全局替代系统默认800ms）
     *
     * @param intervalMs 时间间隔（毫秒）
     */
    public static void setCustomDefaultInterval(long intervalMs) {
        // Non-positive values are ignored and keep the previous default.
        if (intervalMs > 0) {
            customDefaultInterval = intervalMs;
        }
    }

    /**
     * 获取当前默认防抖动时间
     *
     * @return 当前默认时间间隔（毫秒）
     */
    public static long getCustomDefaultInterval() {
        return customDefaultInterval;
    }

    /**
     * 重置为系统默认的防抖动时间
     */
    public static void resetToSystemDefault() {
        customDefaultInterval = SYSTEM_DEFAULT_INTERVAL;
    }

    /**
     * 获取当前缓存的View记录数量
     *
     * @return 缓存的记录数量
     */
    public static int getCacheSize() {
        return viewClickTimeMap.size();
    }

    /**
     * 设置缓存容量
     *
     * @param maxSize 最大缓存容量
     */
    public static void setMaxCacheSize(int maxSize) {
        // Non-positive sizes are ignored and keep the previous capacity.
        if (maxSize > 0) {
            maxCacheSize = maxSize;
        }
    }

    /**
     * 获取系统默认间隔
     */
    public static long getSystemDefaultInterval() {
        return SYSTEM_DEFAULT_INTERVAL;
    }

    public static abstract class DebouncedOnClickListener implements View.OnClickListener {
        private final String extraKey;
        private final long   interval;

        public DebouncedOnClickListener() {
            // The current custom default is copied when the listener is built, so later
            // setCustomDefaultInterval calls do not affect existing listeners.
            this(customDefaultInterval, null);
        }

        public DebouncedOnClickListener(long interval) {
            this(interval, null);
        }

        public DebouncedOnClickListener(String extraKey) {
            this(customDefaultInterval, extraKey);
        }

        public DebouncedOnClickListener(long interval, String extraKey) {
            this.extraKey = extraKey;
            // A non-positive interval is replaced by 800 ms here, matching the fallback inside
            // checkThrottleClick.
            this.interval = interval > 0 ? interval : SYSTEM_DEFAULT_INTERVAL;
        }

        @Override
        public void onClick(View v) {
            // onDebouncedClick runs only for accepted clicks, but trackViewOnClick below runs for
            // every click, including suppressed ones.
            if (!checkThrottleClick(v, extraKey, interval)) {
                onDebouncedClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * 防抖后的点击回调
         *
         * @param v 被点击的View
         */
        public abstract void onDebouncedClick(View v);
    }
}
