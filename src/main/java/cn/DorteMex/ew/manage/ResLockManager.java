/*
 * Coordinates the replacement of downloaded resource folders with reference counts and a queue of
 * deferred renames. Callers lock a folder name while it is in use, and renameFile queues the
 * rename instead of running it while that count is positive. For the "public" folder, the set of
 * loading WebView ids also blocks the rename. Releasing the last folder lock, or the last WebView
 * for "public", replays the queued job. forceExecutePendingRename runs a queued job at once and
 * then notifies rename-success listeners. All shared maps and sets are touched under the instance
 * monitor, which is reentrant, so replay paths can call renameFile while already holding it.
 */
package cn.DorteMex.ew.manage;

import com.dortemex.rn.download.HybridFileLoadListener;
import android.text.TextUtils;
import android.util.Log;

import com.dortemex.rn.download.ZipUtils;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A single process-wide instance, created eagerly, holds all lock and queue state; every caller
 * must go through getInstance.
 */
public class ResLockManager {
    static final String TAG = "ResLockManager";

    static ResLockManager mInstance = new ResLockManager();

    /**
     * Maps a folder name to how many holders currently use it; a name is absent rather than mapped
     * to zero once the last holder releases.
     */
    HashMap<String, Integer> mResLockMap = new HashMap<>();

    /**
     * Ids of WebViews that are loading a scene; while the set is non-empty, a non-forced rename of
     * "public" is queued.
     */
    Set<Integer> mWebViewLockSet = new HashSet<>();

    /**
     * At most one pending job per folder name; queueing again for the same name replaces the
     * earlier job and its callback.
     */
    HashMap<String, RenameObj> mRenameJob = new HashMap<>();

    // 重命名完成监听器
    PubRenameListener pubRenameListener = null;
    /**
     * Listeners added here are notified after the single legacy listener set through
     * setPubRenameListener, and both receive every "public" rename finish.
     */
    private final List<PubRenameListener> pubRenameListeners = new CopyOnWriteArrayList<>();

    /**
     * True only while a "public" rename is running inside renameFile, or when set from outside
     * through setPubOnRename.
     */
    boolean pubOnRename = false;

    /**
     * Receives onRenameSuccess only from forceExecutePendingRename; within this class, the queued
     * replays do not notify these listeners.
     */
    private final List<OnAppIdRenameSuccessListener> renameSuccessListeners = new CopyOnWriteArrayList<>();

    private ResLockManager() {
    }

    public static ResLockManager getInstance() {
        return mInstance;
    }

    /**
     * 文件重命名，处理包覆盖
     * 文件已锁定，下载完成再重命名,返回
     *
     * @param name     文件名
     * @param source   原始文件夹
     * @param target   下载文件夹
     * @param callback 回调函数
     */
    public int renameFile(String name, String source, String target,
                          HybridFileLoadListener callback) {
        // Delegates with no version, so a job queued from here replays with a null
        // downloadVersion.
        return renameFile(name, source, target, null, callback);
    }

    /**
     * 文件重命名，处理包覆盖（新增downloadedVersion参数）
     * 文件已锁定，下载完成再重命名,返回
     *
     * @param name              文件名
     * @param source            原始文件夹
     * @param target            下载文件夹
     * @param downloadedVersion 下载的版本信息
     * @param callback          回调函数
     */
    public int renameFile(String name, String source, String target,
                          String downloadedVersion, HybridFileLoadListener callback) {
        // Always non-forced, so both the folder count and, for "public", the WebView set can defer
        // the rename and return 2.
        return renameFile(name, source, target, downloadedVersion, callback, false);
    }

    /**
     * 返回值：0 成功，1 失败，2 被锁挂起等待执行。
     *
     * @param force 为 true 时跳过「目录引用计数」与「Pub 下活跃 WebView」对是否挂起的判断，并照常改名。
     *              仍在 synchronized (this) 内执行：同一时刻只允许一条 rename 链路执行。
     */
    private int renameFile(String name, String source, String target,
                           String downloadedVersion, HybridFileLoadListener callback, boolean force) {
        // The whole check-and-rename runs under the monitor, so no lock can be taken or released
        // between the count check and the file move.
        synchronized (this) {
            Integer count = mResLockMap.get(name);
            // Example: after lockFolder("m3001") twice, the count is 2, so the job is stored, 2 is
            // returned, and the callback is not called until a later replay.
            if (!force && count != null && count > 0) {
                mRenameJob.put(name, new RenameObj(name, source, target, downloadedVersion, callback));
                LogUtil.d("JsBridgeDebug status " + name + "重命名阻塞ew status=" + (EWSDK.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                return 2;
            }
            if (force && count != null && count > 0) {
                LogUtil.d("JsBridgeDebug status " + name + "强制重命名，忽略目录锁 count=" + count +
                        " ew status=" + (EWSDK.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
            }
            // "public" has a second gate: even with no folder count, any loading WebView defers
            // it.
            if (!force && TextUtils.equals("public", name)) {
                if (!mWebViewLockSet.isEmpty()) {
                    mRenameJob.put(name, new RenameObj(name, source, target, downloadedVersion, callback));
                    LogUtil.d("JsBridgeDebug status " + name + "Pub重命名阻塞,有场景在加载ew status=" + (EWSDK.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                    return 2;
                }
            }
            if (force && TextUtils.equals("public", name) && !mWebViewLockSet.isEmpty()) {
                LogUtil.d("JsBridgeDebug status " + name + "强制重命名，忽略Pub WebView锁 count=" + mWebViewLockSet.size() +
                        " ew status=" + (EWSDK.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
            }
            LogUtil.d("JsBridgeDebug status " + name + "重命名开始ew status=" + (EWSDK.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
            try {
                if (TextUtils.equals("public", name)) {
                    LogUtil.d("JsBridgeDebug status Pub重命名开始ew status=" + (EWSDK.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                    // Set before any file work, so readers of isPubOnRename see true during the
                    // delete and the move.
                    pubOnRename = true;
                }
                File sourceFile = new File(source);
                File targetFile = new File(target);
                int ret = 0;
                LogUtil.d("JsBridgeDebug rename" + target);
                // Removes the current package first so that the new folder takes the target path
                // outright instead of being moved next to old files.
                ZipUtils.deleteAllFiles(targetFile);
                // renameTo can fail, for example across file systems; the fallback copies the tree
                // and then deletes the source, giving the same end state as a move.
                if (!sourceFile.renameTo(targetFile)) {
                    LogUtil.d("JsBridgeDebug rename fail");
                    if (!ZipUtils.copyFolder(source, target)) {
                        ret = 1;
                        if (callback != null) {
                            callback.onFailed("复制文件错误");
                        }
                    } else {
                        ZipUtils.deleteAllFiles(sourceFile);
                    }
                } else {
                    LogUtil.d("JsBridgeDebug rename success");
                }
                // onSuccess fires only when the move or the copy succeeded; a failed copy has
                // already reported onFailed and returns 1.
                if (callback != null && ret == 0) {
                    callback.onSuccess();
                }
                // Both the success and the failure paths dispatch the finish and then clear
                // pubOnRename, so listeners are told even when the copy fails.
                if (TextUtils.equals("public", name)) {
                    LogUtil.d("JsBridgeDebug status Pub重命名成功ew status=" + (EWSDK.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                    dispatchPubRenameFinish();
                    pubOnRename = false;
                }
                LogUtil.d("JsBridgeDebug status " + name + "重命名完成ew status=" + (EWSDK.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                return ret;
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailed("复制文件异常 " + e.getLocalizedMessage());
                }
                if (TextUtils.equals("public", name)) {
                    LogUtil.d("JsBridgeDebug status Pub重命名失败ew status=" + (EWSDK.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                    dispatchPubRenameFinish();
                    pubOnRename = false;
                }
                LogUtil.d("JsBridgeDebug status " + name + "重命名异常ew status=" + (EWSDK.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
                return 1;
            }
        }
    }

    /**
     * Call before a scene starts loading; each id must later be passed to releaseWebView, or a
     * "public" rename stays queued.
     */
    public void lockWebView(int webViewId) {
        synchronized (this) {
            mWebViewLockSet.add(webViewId);
            LogUtil.d("JsBridgeDebug status 场景加载,锁定WebView使Pub不能重命名, WebView=" + webViewId);
        }
    }

    public void releaseWebView(int webViewId) {
        synchronized (this) {
            mWebViewLockSet.remove(webViewId);
            LogUtil.d("JsBridgeDebug status 场景加载结束,释放WebView使Pub执行重命名动作,WebView=" + webViewId);
            // Only the last release replays the queued "public" job, and the replay can still
            // return 2 if the "public" folder count is positive, which keeps the job queued.
            if (mWebViewLockSet.isEmpty()) {
                RenameObj obj = mRenameJob.get("public");
                if (obj != null) {
                    int ret = renameFile(obj.name, obj.source, obj.target, obj.downloadVersion, obj.callback);
                    LogUtil.d("JsBridgeDebug status" + obj.name + " rename result = " + ret);
                    if (ret != 2) {
                        mRenameJob.remove("public");
                    }
                }
            }
        }
    }

    /**
     * 锁定文件夹
     * 不允许重命名更新文件夹
     *
     * @param name 文件夹名
     */
    public void lockFolder(String name) {
        // Each call adds one holder; every call must be paired with one releaseFolder, or queued
        // renames for this name never run.
        synchronized (this) {
            Integer count = mResLockMap.get(name);
            count = count == null ? 1 : count + 1;
            mResLockMap.put(name, count);
        }
    }

    /**
     * Unknown names are ignored, so an extra release cannot push a count below zero.
     */
    public void releaseFolder(String name) {
        synchronized (this) {
            Integer count = mResLockMap.get(name);
            if (count == null) {
                LogUtil.w("JsBridgeDebug ResLockManager releaseFolder ignored: folder=" + name + " count=null（无锁可释放）");
                return;
            }
            count = count - 1;
            // Example: count 1 minus 1 gives 0, so the entry is removed and the queued job, if
            // any, is replayed at once under the same monitor.
            if (count == 0) {
                mResLockMap.remove(name);
                RenameObj renameObj = mRenameJob.get(name);
                if (renameObj != null) {
                    checkWaitRenameJob(name);
                }
            } else if (count < 0) {
                LogUtil.w("JsBridgeDebug ResLockManager releaseFolder ignored: folder=" + name + " count<0，按 0 清理");
                mResLockMap.remove(name);
            } else {
                mResLockMap.put(name, count);
            }
        }
    }

    /**
     * 保留现有的目录锁状态，强制执行该 appId 排队中的重命名任务
     *
     * @param appId 应用id名称
     * @return - true 表示已执行覆盖并成功，并已派发重命名成功回调；
     * - false 表示 appId 为空、无排队的覆盖对象或执行失败。
     */
    public boolean forceExecutePendingRename(String appId) {
        // Both values are captured inside the monitor so that the listeners can be called after it
        // is released.
        boolean success;
        String downloadVersion;
        synchronized (this) {
            if (TextUtils.isEmpty(appId)) {
                LogUtil.w("JsBridgeDebug ResLockManager forceExecutePendingRename: name 为空，忽略");
                return false;
            }
            Integer lockCount = mResLockMap.get(appId);
            LogUtil.d("JsBridgeDebug ResLockManager forceExecutePendingRename 保留目录锁 name=" + appId +
                    " count=" + (lockCount == null ? 0 : lockCount));
            RenameObj obj = mRenameJob.get(appId);
            if (obj == null) {
                LogUtil.d("JsBridgeDebug ResLockManager forceExecutePendingRename 无排队 RenameObj name=" + appId);
                return false;
            }
            downloadVersion = obj.downloadVersion;
            // 不减少锁（不调用 releaseFolder），直接强制执行一次 rename，并绕过引用计数与 Pub WebView 锁判断
            int ret = renameFile(obj.name, obj.source, obj.target, obj.downloadVersion, obj.callback, true);
            LogUtil.d("JsBridgeDebug ResLockManager forceExecutePendingRename name=" + appId + " result=" + ret);
            // A forced rename never returns 2, because both queueing branches require a non-forced
            // call, so the job is always dequeued here; the folder count is left unchanged.
            if (ret != 2) {
                mRenameJob.remove(appId);
            }
            success = ret == 0;
        }
        // 在锁外派发回调
        if (success) {
            LogUtil.d("JsBridgeDebug forceExecutePendingRename 成功，派发 onRenameSuccess appId=" + appId
                    + " version=" + downloadVersion);
            dispatchRenameSuccess(appId, downloadVersion);
        }
        // True only when there was a queued job and its move or copy succeeded.
        return success;
    }

    /**
     * 注册 AppId 重命名成功监听器（重命名成功后触发回调）。
     */
    public void addOnAppIdRenameSuccessListener(OnAppIdRenameSuccessListener listener) {
        // Null and duplicate registrations are skipped, so each listener is called at most once
        // per success.
        if (listener == null) {
            return;
        }
        if (!renameSuccessListeners.contains(listener)) {
            renameSuccessListeners.add(listener);
        }
    }

    /**
     * 移除 AppId 重命名成功监听器。
     */
    public void removeOnAppIdRenameSuccessListener(OnAppIdRenameSuccessListener listener) {
        if (listener == null) {
            return;
        }
        renameSuccessListeners.remove(listener);
    }

    /**
     * Each listener runs in its own try block, so a throwing listener is logged and the ones after
     * it are still called.
     */
    private void dispatchRenameSuccess(String appId, String downloadVersion) {
        if (TextUtils.isEmpty(appId) || renameSuccessListeners.isEmpty()) {
            return;
        }
        for (OnAppIdRenameSuccessListener listener : renameSuccessListeners) {
            try {
                listener.onRenameSuccess(appId, downloadVersion);
            } catch (Throwable e) {
                LogUtil.e("JsBridgeDebug ResLockManager dispatchRenameSuccess error: " + e.getMessage());
            }
        }
    }

    /**
     * 检测等待执行的覆盖包任务
     *
     * @param name 文件夹名
     */
    public void checkWaitRenameJob(String name) {
        // Safe to call from releaseFolder while holding the monitor, because Java monitors are
        // reentrant.
        Log.i("JsBridgeDebug", "checkWaitRenameJob  " + name);
        synchronized (this) {
            mResLockMap.size();
            RenameObj obj = mRenameJob.get(name);
            if (obj != null) {
                int ret = renameFile(obj.name, obj.source, obj.target, obj.downloadVersion, obj.callback);
                LogUtil.e("#### " + obj.name + " rename result = " + ret);
                // A result of 2 means renameFile queued the job again, so the entry must stay for
                // the next release.
                if (ret != 2) {
                    mRenameJob.remove(name);
                }
            }
        }
    }

    /**
     * Replaces any earlier legacy listener; passing null disables it.
     */
    public void setPubRenameListener(PubRenameListener listener) {
        this.pubRenameListener = listener;
    }

    public void addPubRenameListener(PubRenameListener listener) {
        if (listener == null) {
            return;
        }
        if (!pubRenameListeners.contains(listener)) {
            pubRenameListeners.add(listener);
        }
    }

    public void removePubRenameListener(PubRenameListener listener) {
        if (listener == null) {
            return;
        }
        pubRenameListeners.remove(listener);
    }

    /**
     * Runs on the renaming thread while the monitor is held, so a listener that blocks also blocks
     * every lock and release call.
     */
    private void dispatchPubRenameFinish() {
        PubRenameListener legacyListener = this.pubRenameListener;
        if (legacyListener != null) {
            try {
                legacyListener.onFinish();
            } catch (Throwable e) {
                LogUtil.e("JsBridgeDebug ResLockManager dispatch legacy PubRenameListener error: " + e.getMessage());
            }
        }
        if (pubRenameListeners.isEmpty()) {
            return;
        }
        // The copy-on-write list lets add and remove run during this loop without a
        // concurrent-modification error.
        for (PubRenameListener listener : pubRenameListeners) {
            try {
                listener.onFinish();
            } catch (Throwable e) {
                LogUtil.e("JsBridgeDebug ResLockManager dispatch PubRenameListener error: " + e.getMessage());
            }
        }
    }

    public boolean isPubOnRename() {
        return pubOnRename;
    }

    public void setPubOnRename(boolean pubOnRename) {
        this.pubOnRename = pubOnRename;
    }

    /**
     * Holds the arguments of a deferred renameFile call so that the same move can be replayed
     * later.
     */
    public static class RenameObj {
        public String name;
        public String source;
        public String target;
        public HybridFileLoadListener callback;
        public String downloadVersion;

        public RenameObj(String n, String s, String t, String dv, HybridFileLoadListener cb) {
            this.name = n;
            this.source = s;
            this.target = t;
            this.downloadVersion = dv;
            this.callback = cb;
        }
    }

    /**
     * Returns the queued job for a folder name without removing it, or null for an empty name or
     * when nothing is queued.
     */
    public RenameObj getRenameObj(String bid) {
        synchronized (this) {
            if (TextUtils.isEmpty(bid)){
                return null;
            }
            return mRenameJob.get(bid);
        }
    }
}
