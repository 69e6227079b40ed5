/*
 * Persists one boolean switch in preferences, together with a "ready" marker, and separately reads
 * a remote config switch named by FASTHU_GRAY_CACHE_SWITCH. save writes the value and then the
 * marker. getCachedOrNull returns null until the marker is set, so callers can tell "never cached"
 * apart from a cached false.
 */
package com.dortemex.android.business.base.toolkit;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.log.LogUtil;

/**
 * 订单完成页展示开关的本地缓存。
 * <p>缓存开关由 FastHu 配置 {@code rn_order_list_gray_cache_switch} 的 {@code isOn} 字段控制。
 */
public final class OrderListUbihuanGrayCache {
    private static final String TAG = "OrderListUbihuanGrayCache";

    public static final String FASTHU_GRAY_CACHE_SWITCH = "rn_order_list_gray_cache_switch";
    public static final String ROUTE_QUERY_KEY = "order_list_ubihuan_gray_switch";
    public static final String FUNCTION_CODE = "order_complete_show_switch_v2";

    private static final String SP_VALUE_KEY = "cache_order_complete_show_switch_v2";
    private static final String SP_READY_KEY = "cache_order_complete_show_switch_v2_ready";

    private OrderListUbihuanGrayCache() {
    }

    /**
     * Returns true only when the config JSON exists, contains the isOn key and that value is true.
     * A missing config, a missing key or any exception while reading all count as off.
     */
    public static boolean isFastHuGrayCacheSwitchEnabled() {
        try {
            JSONObject json = ThLibCommonConfig.getInstance().syncConfigJson(FASTHU_GRAY_CACHE_SWITCH);
            return json != null && json.containsKey("isOn") && json.getBooleanValue("isOn");
        } catch (Exception e) {
            LogUtil.e(TAG, "读取 FastHu " + FASTHU_GRAY_CACHE_SWITCH + " 异常: " + e.getMessage());
            return false;
        }
    }

    public static void save(Context context, boolean enabled) {
        // A null context is ignored silently, so nothing is written and later reads still return
        // null.
        if (context == null) {
            return;
        }

        Context app = context.getApplicationContext();
        PreferenceUtil.setBoolean(app, SP_VALUE_KEY, enabled);
        // The marker is written after the value, so a reader that sees ready=true finds a value
        // already stored.
        PreferenceUtil.setBoolean(app, SP_READY_KEY, true);
    }

    /**
     * @return 已缓存的开关值；未缓存过或 context 为 null 时返回 null
     */
    public static Boolean getCachedOrNull(Context context) {
        if (context == null) {
            return null;
        }

        Context app = context.getApplicationContext();
        // ready defaults to false, so on a device where save never ran this returns null rather
        // than a misleading false.
        boolean ready = PreferenceUtil.getBoolean(app, SP_READY_KEY, false);
        if (!ready) {
            return null;
        }

        return PreferenceUtil.getBoolean(app, SP_VALUE_KEY, false);
    }
}
