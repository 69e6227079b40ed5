/*
 * Starts a warm-up of the RN bundle for the order biz through the business base service, but only
 * while its grey switch is on. The service is looked up on each call, and the application context
 * rather than the caller's context is handed over. Errors from the lookup or the warm-up are
 * logged and swallowed, so callers can invoke it right before navigating.
 */
package com.dortemex.android.business.base.router;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.base.toolkit.GrayMappingChecker;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;

/**
 * 订单相关原生页启动前触发 order RN bundle 预热（仅灰度开启时）。
 *
 * @see IBusinessBaseService#preloadRnBizBundle(android.content.Context, String)
 */
public final class OrderRnBundlePreloadHelper {

    private static final String TAG = "OrderRnBundlePreload";

    /** RN biz 名 */
    private static final String RN_BIZ_ORDER = "order";

    /** 订单 bundle 预热灰度开关 greyId */
    public static final String FASTHU_PRELOAD_RN_ORDER_BUNDLE = "preload_rn_order_bundle";

    private OrderRnBundlePreloadHelper() {
    }

    /**
     * @return 订单 bundle 预热灰度是否开启
     */
    public static boolean isPreloadRnOrderBundleEnabled() {
        return GrayMappingChecker.isGrayEnabledByGreyId(FASTHU_PRELOAD_RN_ORDER_BUNDLE);
    }

    /**
     * 若灰度开启，触发 order bundle 预热。
     *
     * <p>使用 {@link Context#getApplicationContext()} 触发预热。
     * 预热失败仅打印日志，不影响业务主流程。
     *
     * @param context 任意 Context（内部取 applicationContext）
     */
    public static void preloadOrderBundleIfNeeded(@NonNull Context context) {
        if (context == null) {
            return;
        }
        if (!isPreloadRnOrderBundleEnabled()) {
            return;
        }
        try {
            IBusinessBaseService baseService = THServiceManager.get(IBusinessBaseService.class);
            // A null service skips the warm-up with an info log rather than an error.
            if (baseService == null) {
                LogUtil.i(TAG, "IBusinessBaseService 为空，跳过预热");
                return;
            }
            baseService.preloadRnBizBundle(context.getApplicationContext(), RN_BIZ_ORDER);
            LogUtil.i(TAG, "已触发 order bundle 预热");
        } catch (Throwable t) {
            LogUtil.e(TAG, "order bundle 预热失败: " + t.getMessage());
        }
    }
}
