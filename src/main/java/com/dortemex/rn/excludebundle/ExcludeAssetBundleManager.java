/*
 * Makes a named bundle ready to open before a page or module loads it, and answers both through
 * the returned ExcludeAssetResult and through an ExcludeAssetResultListener. oldExcludeAssetBundle
 * tries these in order: skip when THRNSDK.USE_BUNDLE is off, reuse an installed bundle with no
 * forced update, fall back to the assets copy unless the bundle is excluded, and otherwise wait,
 * re-download or fail according to the download status. Waiting blocks a thread on
 * ExcludeBundleThread and is woken by RNFileDownLoadListen events. Synchronous paths call the
 * listener directly, while asynchronous ones post it to the main thread through the shared
 * handler.
 */
package com.dortemex.rn.excludebundle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.bundle.RNPackageDownLoadStatus;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.bundle.RequestConfigListener;
import com.dortemex.rn.bundle.excludeAsset.ExcludeAssetResult;
import com.dortemex.rn.bundle.excludeAsset.ExcludeAssetResult.ExcludeAssetResultListener;
import com.dortemex.rn.bundle.excludeAsset.ExcludeBundleThread;
import com.dortemex.rn.download.HybridFileLoadListener;
import com.dortemex.rn.download.RNFileLoaderNew;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.hermes.RNBundlePathManager;
import com.dortemex.rn.model.PackageItemBean;
import com.dortemex.rn.report.THRNReportUtils;
import com.dortemex.rn.report.reportBean.CommonPackageInfo;
import com.dortemex.rn.storage.RNStorageUtils;
import com.dortemex.rn.utils.GsonUtil;
import com.dortemex.rn.utils.RNBundleFileUtil;
import com.dortemex.rn.utils.RNLogUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExcludeAssetBundleManager {

    /**
     * Together with LOCK_WAIT_EACH_TIME this caps waitDownLoad at about 5 × 1000 ms = 5 seconds of
     * sleeping, shorter when a READY event ends the loop early.
     */
    public static final int MAX_WAIT_ATTEMPTS = 5; // 等待下载的最大轮询次数

    public static final int LOCK_WAIT_EACH_TIME = 1000; // 每次等待下载的时长（毫秒）
    /**
     * Bound to the main looper, so successCallBack and errorCallBack deliver listener calls on the
     * main thread, whatever thread the download or wait finished on.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    public static boolean bundleAB = false;

    /**
     * A RESULT_OK or RESULT_FAIL return means the outcome is already decided; RESULT_ASYNC means
     * the listener will be called later from another thread.
     */
    public static ExcludeAssetResult excludeAssetBundle(Context context, String bundleName, boolean reportPage, ExcludeAssetResultListener excludeAssetResultListener) {
        return oldExcludeAssetBundle(context, bundleName, reportPage, excludeAssetResultListener);
    }

    /**
     * Tries only the asset fallback. It returns false when the bundle is on the exclude list or
     * has no asset copy. Otherwise it starts a background refresh, points the environment at the
     * asset path with the default version, calls the listener on the current thread and returns
     * true.
     */
    private static boolean saveLoad(Context context, String bundleName, boolean reportPage, ExcludeAssetResultListener excludeAssetResultListener) {
        // 命中容灾业务包时不使用asset兜底包
        if (ExcludeAssetBundleUtil.hitExcludeBundle(bundleName)) {
            return false;
        }

        // 使用asset兜底包
        if (checkBundleInAsset(context, bundleName)) {
            // The refresh only downloads when the stored and newest versions differ, and its
            // result is dropped because the listener passed on is null.
            asyncDownload(bundleName, context, reportPage);
            THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage(reportPage ? "RN页面使用兜底业务包" : "RN模块使用兜底业务包", THRNReportUtils.getEngineerStatus(), new CommonPackageInfo(bundleName));
            String path = getAssetBundlePath(bundleName);
            RNStorageUtils.getBizNewPackageVersion(bundleName);
            PackageItemBean packageItem = RNEnvMonitor.getInstance().getConfigPackage(bundleName);
            packageItem.setUseDefault(true);
            RNEnvMonitor.getInstance().updateBundle(packageItem, path, RNEnvMonitor.getInstance().getBizDefaultVersion(bundleName), true);
            // Called directly rather than through successCallBack, so here the listener runs on
            // the caller's thread.
            excludeAssetResultListener.onSuccess();
            return true;
        }
        return false;
    }

    /**
     * Blocks the calling thread until the package's download is READY or MAX_WAIT_ATTEMPTS sleeps
     * have passed, so it must run off the main thread; the callers here run it on
     * ExcludeBundleThread. The listener is called directly on this waiting thread, which is why
     * callers wrap it and re-post through successCallBack.
     */
    private static void waitDownLoad(RNPackageInfo needWaitDownLoadBundles, ExcludeAssetResultListener excludeAssetResultListener) {
        int waitAttempts = 0;
        AtomicBoolean downloadSuccess = new AtomicBoolean(false);
        // Captured so the subscriber, which may run on the downloader's thread, can interrupt this
        // thread's sleep.
        Thread coreThread = Thread.currentThread();
        // The subject for a key is created only by the first sendDownLoadStatus, so null means no
        // status was ever sent for this package and there is nothing to subscribe to.
        if (RNFileDownLoadListen.getDownLoadObservable(needWaitDownLoadBundles.getKey()) == null) {
            if (excludeAssetResultListener != null) {
                excludeAssetResultListener.onError("waitDownLoad " + needWaitDownLoadBundles.getKey() + " 等待下载失败");
            }
            return;
        }
        // 下载结束时中断等待线程的休眠
        Disposable disposable = RNFileDownLoadListen.getDownLoadObservable(needWaitDownLoadBundles.getKey()).subscribe(status -> {
            RNLogUtils.e("RNFileLoader listenDownLoad threadName: " + Thread.currentThread().getName());
            if (status == RNPackageDownLoadStatus.DOWNLOAD_READY) {
                downloadSuccess.set(true);
                // Interrupting makes the pending Thread.sleep throw; the catch below absorbs it,
                // and the loop condition, now false, ends the wait.
                coreThread.interrupt();
            } else if (status == RNPackageDownLoadStatus.DOWNLOAD_FAILED) {
                downloadSuccess.set(false);
                // A failure also wakes the sleeper but leaves the flag false, so the loop goes on
                // to its next attempt until the count runs out or the polled status reads READY.
                coreThread.interrupt();
            }
        });
        // Example: if READY arrives 2.3 s in, the second sleep is interrupted, the flag becomes
        // true and the loop exits after two attempts instead of five.
        while (waitAttempts < MAX_WAIT_ATTEMPTS && !downloadSuccess.get()) {
            waitAttempts++;
            // Polling the stored status covers a READY that happened before the subscription was
            // made.
            if (needWaitDownLoadBundles.getDownLoadStatus() != RNPackageDownLoadStatus.DOWNLOAD_READY) {
                try {
                    RNLogUtils.e("RNFileLoader waitDownLoad threadName: " + Thread.currentThread().getName());
                    Thread.sleep(LOCK_WAIT_EACH_TIME);
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt status when it throws, so the next sleep
                    // in the loop is not cut short by the same interrupt.
                    e.printStackTrace();
                }
            } else {
                downloadSuccess.set(true);
                break;
            }
        }
        // Disposed before answering so later status events no longer interrupt this thread after
        // it has left the wait.
        disposable.dispose();
        if (downloadSuccess.get()) {
            if (excludeAssetResultListener != null) {
                excludeAssetResultListener.onSuccess();
            }
        } else {
            RNLogUtils.e("RNFileLoader current biz waitDownLoad 等待下载失败");
            if (excludeAssetResultListener != null) {
                excludeAssetResultListener.onError("waitDownLoad " + needWaitDownLoadBundles.getKey() + " 等待下载失败");
            }
        }
    }

    /**
     * Looks up the bundle by business name in the stored config and downloads it. If the download
     * fails, it falls back to the asset copy unless the bundle is excluded. Results are posted to
     * the main thread. If no config entry matches the key, the listener gets an error.
     */
    private static void reDownLoad(RNPackageInfo rnPackageInfo, String bundleName, Context context, boolean reportPage, ExcludeAssetResultListener reDownLoadListener) {
        // The stored config is a JSON list of packages; when it is empty the caller gets an error
        // now and requestConfig is started so a later attempt can find the entry.
        String bundles = RNEnvMonitor.getInstance().getBundleManager().getBundleConfig();
        if (TextUtils.isEmpty(bundles)) {
            RNLogUtils.e("RNFileLoader reDownLoad 本地Bundle配置不存在");
            errorCallBack(reDownLoadListener, "reDownLoad 本地Bundle配置不存在");
            RNEnvMonitor.getInstance().requestConfig();
            return;
        }
        try {
            // Malformed JSON, and any other exception in this block, ends in the catch below and
            // becomes an error callback.
            List<PackageItemBean> packageItems = GsonUtil.jsonToList(bundles, PackageItemBean.class);
            if (packageItems != null && packageItems.size() > 0) {
                PackageItemBean packageItem = null;
                for (PackageItemBean packageItemBean : packageItems) {
                    // Matched by business name against the package key; the first match wins, so a
                    // later duplicate entry is ignored.
                    if (TextUtils.equals(packageItemBean.getBusinessName(), rnPackageInfo.getKey())) {
                        packageItem = packageItemBean;
                        break;
                    }
                }
                if (packageItem != null) {
                    String biz = packageItem.getBusinessName();
                    String version = packageItem.getVersion();
                    THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN业务场景异步下载包", new CommonPackageInfo(biz, version));
                    // Both download callbacks answer through successCallBack or errorCallBack, so
                    // the listener runs on the main thread whatever thread the loader uses.
                    RNFileLoaderNew.downLoadAndUnzipFile(packageItem, new HybridFileLoadListener() {
                        @Override
                        public void onSuccess() {
                            RNLogUtils.e("RNFileLoader reDownLoad success" + biz);
                            successCallBack(reDownLoadListener);
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            String reson = "reDownLoad bundle fail biz = " + biz + " version = " + version + " " + errorMsg;
                            RNLogUtils.i("RNFileDownload " + reson);
                            // 命中容灾业务包时不使用asset兜底包
                            if (ExcludeAssetBundleUtil.hitExcludeBundle(bundleName)) {
                                errorCallBack(reDownLoadListener, reson);
                            } else {
                                if (checkBundleInAsset(context, bundleName)) {
                                    // Unlike the two-argument overload, a failed download here can
                                    // still succeed by switching to the asset copy, in the same
                                    // steps as saveLoad.
                                    asyncDownload(bundleName, context, reportPage);
                                    THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage(reportPage ? "RN页面使用兜底业务包" : "RN模块使用兜底业务包", THRNReportUtils.getEngineerStatus(), new CommonPackageInfo(bundleName));
                                    Log.e("ExcludeAssetResult", "ExcludeAssetResult1111,asyncDownload(bundleName)" + bundleName);

                                    String path = getAssetBundlePath(bundleName);
                                    RNStorageUtils.getBizNewPackageVersion(bundleName);
                                    PackageItemBean packageItem = RNEnvMonitor.getInstance().getConfigPackage(bundleName);
                                    packageItem.setUseDefault(true);
                                    RNEnvMonitor.getInstance().updateBundle(packageItem, path, RNEnvMonitor.getInstance().getBizDefaultVersion(bundleName), true);
                                    successCallBack(reDownLoadListener);
                                } else {
                                    errorCallBack(reDownLoadListener, reson);
                                }
                            }
                            // Reported on every failure once the callback has been posted,
                            // including when the asset copy rescued the load.
                            THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN业务场景下载包失败", reson, new CommonPackageInfo(biz, version));
                        }
                    });
                } else {
                    errorCallBack(reDownLoadListener, "reDownLoad " + rnPackageInfo.getKey() + " 本地Bundle配置不存在");
                }
            } else {
                errorCallBack(reDownLoadListener, "reDownLoad 本地Bundle配置不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            RNLogUtils.e("RNFileLoader reDownLoad " + e.getMessage());
            errorCallBack(reDownLoadListener, "reDownLoad " + e.getMessage());
        }
    }

    /**
     * Same config lookup and download as the five-argument overload, but a failed download goes
     * straight to errorCallBack with no asset fallback. oldExcludeAssetBundle reaches it only
     * after its asset check has failed, or through asyncDownload once the caller already has its
     * answer.
     */
    private static void reDownLoad(RNPackageInfo rnPackageInfo, ExcludeAssetResultListener reDownLoadListener) {
        String bundles = RNEnvMonitor.getInstance().getBundleManager().getBundleConfig();
        if (TextUtils.isEmpty(bundles)) {
            RNLogUtils.e("RNFileLoader reDownLoad 本地Bundle配置不存在");
            errorCallBack(reDownLoadListener, "reDownLoad 本地Bundle配置不存在");
            RNEnvMonitor.getInstance().requestConfig();
            return;
        }
        try {
            List<PackageItemBean> packageItems = GsonUtil.jsonToList(bundles, PackageItemBean.class);
            if (packageItems != null && packageItems.size() > 0) {
                PackageItemBean packageItem = null;
                for (PackageItemBean packageItemBean : packageItems) {
                    if (TextUtils.equals(packageItemBean.getBusinessName(), rnPackageInfo.getKey())) {
                        packageItem = packageItemBean;
                        break;
                    }
                }
                if (packageItem != null) {
                    String biz = packageItem.getBusinessName();
                    String version = packageItem.getVersion();
                    THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN业务场景异步下载包", new CommonPackageInfo(biz, version));
                    RNFileLoaderNew.downLoadAndUnzipFile(packageItem, new HybridFileLoadListener() {
                        @Override
                        public void onSuccess() {
                            RNLogUtils.e("RNFileLoader reDownLoad success" + biz);
                            successCallBack(reDownLoadListener);
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            String reson = "reDownLoad bundle fail biz = " + biz + " version = " + version + " " + errorMsg;
                            RNLogUtils.i("RNFileDownload " + reson);
                            errorCallBack(reDownLoadListener, reson);
                            THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN业务场景下载包失败", reson, new CommonPackageInfo(biz, version));
                        }
                    });
                } else {
                    errorCallBack(reDownLoadListener, "reDownLoad " + rnPackageInfo.getKey() + " 本地Bundle配置不存在");
                }
            } else {
                errorCallBack(reDownLoadListener, "reDownLoad 本地Bundle配置不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            RNLogUtils.e("RNFileLoader reDownLoad " + e.getMessage());
            errorCallBack(reDownLoadListener, "reDownLoad " + e.getMessage());
        }
    }

    /**
     * True when a file for this bundle exists under the path RNBundlePathManager gives for the
     * assets copy.
     */
    private static boolean checkBundleInAsset(Context context, String bundleName) {
        return RNBundleFileUtil.fileExits(context, getAssetBundlePath(bundleName), bundleName);
    }

    private static String getAssetBundlePath(String bundleName) {
        return RNBundlePathManager.getInstance().getAssetsBundlePath(bundleName);
    }

    /**
     * Refreshes in the background only when the stored version differs from the newest one, e.g.
     * "1.0.0" against "1.0.1" re-downloads while equal strings do nothing; no package info means
     * nothing to refresh. The null listener drops the result, and a failed download may still
     * switch to the asset copy.
     */
    private static void asyncDownload(String bundleName, Context context, boolean reportPage) {
        RNPackageInfo packageInfo = RNEnvMonitor.getInstance().getRNPackageInfo(bundleName);
        if (packageInfo == null) {
            return;
        }
        if (!TextUtils.equals(packageInfo.getVersion(), packageInfo.getNewVersion())) {
            // 版本不一致时重新下载
            reDownLoad(packageInfo, bundleName, context, reportPage, null);
        }
    }

    /**
     * Same version check as above, but through the overload without asset fallback.
     */
    private static void asyncDownload(String bundleName) {
        RNPackageInfo packageInfo = RNEnvMonitor.getInstance().getRNPackageInfo(bundleName);
        if (packageInfo == null) {
            return;
        }
        if (!TextUtils.equals(packageInfo.getVersion(), packageInfo.getNewVersion())) {
            // 版本不一致时重新下载
            reDownLoad(packageInfo, null);
        }
    }

    /**
     * Posting keeps listener calls on the main thread; the null check lets fire-and-forget
     * refreshes pass no listener.
     */
    private static void successCallBack(ExcludeAssetResultListener excludeAssetResultListener) {
        handler.post(() -> {
            if (excludeAssetResultListener != null) {
                excludeAssetResultListener.onSuccess();
            }
        });
    }

    /**
     * Same main-thread posting as successCallBack, carrying the error text.
     */
    private static void errorCallBack(ExcludeAssetResultListener excludeAssetResultListener, String error) {
        handler.post(() -> {
            if (excludeAssetResultListener != null) {
                excludeAssetResultListener.onError(error);
            }
        });
    }

    /**
     * Checks the ways of getting the bundle in a fixed order and stops at the first that works, so
     * reordering these checks changes which copy is opened.
     */
    private static ExcludeAssetResult oldExcludeAssetBundle(Context context, String bundleName, boolean reportPage, ExcludeAssetResultListener excludeAssetResultListener) {
        if (!THRNSDK.USE_BUNDLE) {
            // Even this shortcut posts the success, so the listener runs after this method has
            // already returned RESULT_OK.
            successCallBack(excludeAssetResultListener);
            return ExcludeAssetResult.SyncExcludeAssetResult.RESULT_OK;
        }

        if (RNEnvMonitor.getInstance().checkBundleExist(bundleName)) {
            RNPackageInfo packageInfo = RNEnvMonitor.getInstance().getRNPackageInfo(bundleName);
            // isNeedForceUpdate is true only when the versions differ and the package's force flag
            // is set, so a merely outdated bundle is still opened now.
            if (packageInfo != null && !ExcludeAssetBundleUtil.isNeedForceUpdate(packageInfo)) {
                // Answered before asyncDownload so the page opens on the installed copy while a
                // newer version, if any, downloads in the background.
                excludeAssetResultListener.onSuccess();
                asyncDownload(bundleName);
                return ExcludeAssetResult.SyncExcludeAssetResult.RESULT_OK;
            }
        }

        // 未命中容灾业务包时使用asset兜底包
        if (!ExcludeAssetBundleUtil.hitExcludeBundle(bundleName) && checkBundleInAsset(context, bundleName)) {
            asyncDownload(bundleName);
            THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage(reportPage ? "RN页面使用兜底业务包" : "RN模块使用兜底业务包", THRNReportUtils.getEngineerStatus(), new CommonPackageInfo(bundleName));
            String path = getAssetBundlePath(bundleName);
            RNStorageUtils.getBizNewPackageVersion(bundleName);
            PackageItemBean packageItem = RNEnvMonitor.getInstance().getConfigPackage(bundleName);
            packageItem.setUseDefault(true);
            RNEnvMonitor.getInstance().updateBundle(packageItem, path, RNEnvMonitor.getInstance().getBizDefaultVersion(bundleName), true);
            excludeAssetResultListener.onSuccess();
            return ExcludeAssetResult.SyncExcludeAssetResult.RESULT_OK;
        }

        // From here on only a download can help, because the bundle is excluded or has no asset
        // copy.
        RNPackageInfo rnPackageInfo = RNEnvMonitor.getInstance().getRNPackageInfo(bundleName);
        if (rnPackageInfo == null) {
            // 未获取到 RNPackageInfo ，先请求配置
            RNEnvMonitor.getInstance().getBundleManager().requestBundleConfig(new RequestConfigListener() {
                @Override
                public void onSuccess() {
                    RNPackageInfo rnPackageInfo = RNEnvMonitor.getInstance().getRNPackageInfo(bundleName);
                    if (rnPackageInfo == null) {
                        errorCallBack(excludeAssetResultListener, "没有 RNPackageInfo 信息");
                        return;
                    }
                    THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN业务场景开始下载包", new CommonPackageInfo(rnPackageInfo.getKey(), rnPackageInfo.getNewVersion()));
                    // waitDownLoad sleeps, so it runs on ExcludeBundleThread rather than on the
                    // config callback's thread.
                    ExcludeBundleThread.execute(() -> {
                        waitDownLoad(rnPackageInfo, new ExcludeAssetResultListener() {
                            @Override
                            public void onSuccess() {
                                RNLogUtils.e("RNFileLoader waitDownLoad success " + bundleName);
                                successCallBack(excludeAssetResultListener);
                            }

                            @Override
                            public void onError(String errorMsg) {
                                RNLogUtils.e("RNFileLoader waitDownLoad error " + bundleName);
                                // When waiting fails, a fresh download is started; its result
                                // reaches the caller's listener on the main thread.
                                reDownLoad(rnPackageInfo, excludeAssetResultListener);
                                THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN业务场景等待下载包失败", errorMsg, new CommonPackageInfo(bundleName, rnPackageInfo.getNewVersion()));
                            }
                        });
                    });
                }

                @Override
                public void onFail() {
                    errorCallBack(excludeAssetResultListener, "请求配置接口返回异常");
                }
            });
            return ExcludeAssetResult.AsyncExcludeAssetResult.RESULT_ASYNC;
        }

        THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN业务场景开始下载包", new CommonPackageInfo(rnPackageInfo.getKey(), rnPackageInfo.getNewVersion()));
        // Each status chooses a path: DOWNLOAD_ING waits, DOWNLOAD_FAILED re-downloads,
        // DOWNLOAD_READY verifies the files, and any other status returns RESULT_FAIL.
        RNPackageDownLoadStatus status = rnPackageInfo.getDownLoadStatus();
        RNLogUtils.e("RNFileLoader current biz status , " + status);
        if (status == RNPackageDownLoadStatus.DOWNLOAD_ING) {
            ExcludeBundleThread.execute(() -> {
                THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN业务场景等待下载包", new CommonPackageInfo(bundleName, rnPackageInfo.getNewVersion()));
                waitDownLoad(rnPackageInfo, new ExcludeAssetResultListener() {
                    @Override
                    public void onSuccess() {
                        RNLogUtils.e("RNFileLoader waitDownLoad success " + bundleName);
                        successCallBack(excludeAssetResultListener);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        RNLogUtils.e("RNFileLoader waitDownLoad error " + bundleName);
                        reDownLoad(rnPackageInfo, excludeAssetResultListener);
                        THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN业务场景等待下载包失败", errorMsg, new CommonPackageInfo(bundleName, rnPackageInfo.getNewVersion()));
                    }
                });
            });
            return ExcludeAssetResult.AsyncExcludeAssetResult.RESULT_ASYNC;
        } else if (status == RNPackageDownLoadStatus.DOWNLOAD_FAILED) {
            // 重新发起下载
            ExcludeBundleThread.execute(() -> {
                reDownLoad(rnPackageInfo, excludeAssetResultListener);
            });
            return ExcludeAssetResult.AsyncExcludeAssetResult.RESULT_ASYNC;
        } else if (status == RNPackageDownLoadStatus.DOWNLOAD_READY) {
            // 检查本地的目录是否有当前需要打开的bundle资源包
            if (RNBundleFileUtil.fileExits(context, rnPackageInfo.getPath(), bundleName) && !ExcludeAssetBundleUtil.isNeedForceUpdate(rnPackageInfo)) {
                excludeAssetResultListener.onSuccess();
                return ExcludeAssetResult.SyncExcludeAssetResult.RESULT_OK;
            } else {
                // Unlike the other re-download paths, this one is started on the caller's thread
                // rather than on ExcludeBundleThread.
                reDownLoad(rnPackageInfo, excludeAssetResultListener);
                return ExcludeAssetResult.AsyncExcludeAssetResult.RESULT_ASYNC;
            }
        } else {
            // The listener is not called on this path; the caller learns the outcome only from
            // RESULT_FAIL, while a background refresh may start.
            asyncDownload(bundleName);
            return ExcludeAssetResult.SyncExcludeAssetResult.RESULT_FAIL;
        }
    }

}
