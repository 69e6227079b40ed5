/*
 * Loads a business bundle from local storage ahead of use, but only when the RN engine, the common
 * bundle and the local package are all ready. Any unmet condition or thrown error ends the attempt
 * with at most a log line. Callers on any thread may use it, because the work itself is always
 * done on the main thread.
 */
package com.dortemex.android.business.web.rn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.bundle.THRNPackageLoadUtils;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.excludebundle.ExcludeAssetBundleUtil;

/**
 * 在主线程尝试同步加载目标 biz 的本地 bundle。
 * <p>
 * 依赖 RN SDK 已初始化且存在 ReactContext（THRNSDK.getInstance().hasReactContext()）。
 * 若引擎未就绪、biz 为 public、本地不存在对应包或需要强更，则静默 return。
 */
public final class RNBizBundlePreloadHelper {

    private static final String TAG = "RNBizBundlePreload";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private RNBizBundlePreloadHelper() {
    }

    public static void preloadIfLocalReady(Context context, String biz) {
        // Main-thread callers run the preload inline and synchronously; other threads post it to
        // the main looper and return at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            preloadOnMainThread(context, biz);
        } else {
            MAIN_HANDLER.post(() -> preloadOnMainThread(context, biz));
        }
    }

    private static void preloadOnMainThread(Context context, String biz) {
        // Throwable is caught, not just Exception, so errors raised during the load also stay
        // inside this method.
        try {
            Context appContext = context;
            // The application context is used when available, so no Activity is held by the load;
            // the given context is kept if none is returned.
            if (appContext != null && appContext.getApplicationContext() != null) {
                appContext = appContext.getApplicationContext();
            }
            if (appContext == null || TextUtils.isEmpty(biz) || TextUtils.equals("public", biz)) {
                return;
            }

            // Preloading applies only to bundle mode on the old engine; the next guards need an
            // initialized SDK with a ReactContext, the common bundle already run and no recorded
            // native error.
            if (!THRNSDK.USE_BUNDLE || THRNSDK.useNewEngineer()) {
                return;
            }
            if (!THRNSDK.isInit() || !THRNSDK.getInstance().hasReactContext()) {
                return;
            }
            if (!RNEnvMonitor.getInstance().getCommonBundleHasRun()) {
                return;
            }
            if (THRNSDK.getInstance().getRnMonitorManager().hasNativeError()) {
                return;
            }

            RNPackageInfo info = RNEnvMonitor.getInstance().getRNPackageInfo(biz);
            // A package is loaded only when remote info exists, its file passes the check and no
            // forced update is pending for it.
            if (info == null || !RNEnvMonitor.getInstance().checkPackageFile(info)) {
                return;
            }
            if (ExcludeAssetBundleUtil.isNeedForceUpdate(info)) {
                return;
            }

            THRNPackageLoadUtils.loadBundleSyncCheckRepeat(appContext, info, false);
            LogUtil.i(TAG, "preloadIfLocalReady biz=" + biz);
        } catch (Throwable t) {
            LogUtil.e(TAG, "preloadIfLocalReady failed: " + t.getMessage());
        }
    }
}
