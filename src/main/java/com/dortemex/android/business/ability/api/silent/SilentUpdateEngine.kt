/*
 * Decides whether to delete, download or offer to install a silently fetched APK by comparing
 * three build numbers: the installed one, the one recorded in SilentUpdateCache, and the remote
 * one returned by checkAppUpdate. Persistent state lives in SilentUpdateCacheStore and is reloaded
 * or saved by each step. Live download activity comes from the one downloader's isDownloading
 * flag. resolveCleanup only picks an action and applyCleanup carries it out. downloadIfNeeded
 * saves DOWNLOADING before starting and COMPLETED or FAILED when the download ends, and
 * syncInstalledAndCleanup turns a DOWNLOADING state with no live download into FAILED.
 */
package com.dortemex.android.business.ability.api.silent

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

import com.dortemex.android.business.ability.api.model.OtterAppVersionInfoModel
import com.dortemex.android.business.ability.api.model.OtterVersionPatchParamsModel
import com.dortemex.android.business.ability.api.silent.listener.OnSilentCheckListener
import com.dortemex.android.business.ability.api.silent.listener.OnSilentDownloadListener
import com.dortemex.android.business.ability.api.silent.model.SilentUpdateCache
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse

import java.io.File

/**
 * @describe 静默更新核心引擎：清理判定、检测接口、是否下载、强更判断、元数据同步、下载与安装入口
 */
object SilentUpdateEngine {

    /**
     * A single downloader is held by the object, so its isDownloading flag is the in-process
     * signal every check here consults; the persisted "DOWNLOADING" state alone can be stale after
     * the process restarts.
     */
    private val downloader = SilentUpdateDownloader()

    /** 是否正在下载 */
    fun isDownloading(): Boolean = downloader.isDownloading

    /** 获取当前已安装版本号（versionCode / 28 以上为 longVersionCode） */
    fun getInstalledBuildNumber(context: Context): Long {
        // A failed package lookup yields 0, which makes any positive cached or remote build count
        // as newer than installed.
        return try {
            val pkg = context.packageManager.getPackageInfo(context.packageName, 0)
            // From API 28 longVersionCode also carries the major version bits; older releases only
            // expose the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pkg.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                pkg.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }
    }

    /** 请求 checkAppUpdate 接口；在 host 后拼接 path */
    fun checkUpdate(host: String, params: OtterVersionPatchParamsModel, listener: OnSilentCheckListener) {
        // An empty host fails at once with code -1 and no request is sent.
        if (TextUtils.isEmpty(host)) {
            SilentUpdateLog.e("checkUpdate", "host 为空")
            listener.onFailed(-1, "Host is empty")
            return
        }
        // The path is appended with its own leading slash, so a host ending in "/" produces a
        // double slash.
        val url = "$host/arch-otter-api/api/v1/distribution/checkAppUpdate"
        SilentUpdateLog.i("checkUpdate", "开始请求 checkAppUpdate url=$url")
        THHttpPlatFormRequest.builder(null, url)
            .loading(false)
            .response(object : THHttpPlatFormResponse<OtterAppVersionInfoModel>() {
                override fun success(it: OtterAppVersionInfoModel?) {
                    // remoteBuild is only used for the log line; the model is passed to the
                    // listener unchanged, possibly null.
                    val remoteBuild = (it?.buildNumber ?: 0).toLong()
                    SilentUpdateLog.i("checkUpdate", "接口成功 remoteBuild=$remoteBuild forceUpdate=${it?.forceUpdate} pkgUrl=${it?.pkgUrl}")
                    listener.onSuccess(it)
                }

                override fun failed(code: Int, errorMsg: String?, data: String?) {
                    SilentUpdateLog.e("checkUpdate", "接口失败 code=$code msg=$errorMsg")
                    listener.onFailed(code, errorMsg)
                }
            })
            .build().postBody(params)
    }

    // region 清理：resolveCleanup → applyCleanup

    /** 清理动作：NONE 不删；DELETE_AND_CLEAR 删安装包并清缓存；DELETE_FOR_REDOWNLOAD 删包以便重新下载 */
    enum class CleanupAction { NONE, DELETE_AND_CLEAR, DELETE_FOR_REDOWNLOAD }

    /** 决定清理动作：缓存空不删；缓存≤已安装删；远程≤已安装删；远程>缓存删后重下；下载中跳过；文件损坏删 */
    fun resolveCleanup(
        installedBuild: Long,
        cache: SilentUpdateCache,
        remoteBuild: Long?
    ): CleanupAction {
        // Branch order decides the result. With installed 100 and cache 105: remote 110 gives
        // DELETE_FOR_REDOWNLOAD, remote 100 gives DELETE_AND_CLEAR, and remote 105 with a valid,
        // idle package gives NONE.
        val action = when {
            // A non-positive cached build means nothing is cached, so there is nothing to delete.
            cache.cachedBuildNumber <= 0 -> CleanupAction.NONE
            // The cached package is not newer than what is installed, so it can no longer be used.
            cache.cachedBuildNumber <= installedBuild -> CleanupAction.DELETE_AND_CLEAR
            remoteBuild != null -> {
                when {
                    // The server no longer offers anything newer than installed, so the cached
                    // build is dropped even though it is newer than installed.
                    remoteBuild <= installedBuild -> CleanupAction.DELETE_AND_CLEAR
                    remoteBuild > cache.cachedBuildNumber -> CleanupAction.DELETE_FOR_REDOWNLOAD
                    // Skipping requires both the persisted DOWNLOADING state and a live download.
                    // A newer remote build has already returned DELETE_FOR_REDOWNLOAD above, even
                    // during a download.
                    cache.downloadState == "DOWNLOADING" && downloader.isDownloading -> {
                        SilentUpdateLog.i("resolveCleanup", "下载进行中 跳过清理")
                        CleanupAction.NONE
                    }
                    !SilentUpdateCacheStore.isApkValid(cache) -> CleanupAction.DELETE_AND_CLEAR
                    else -> CleanupAction.NONE
                }
            }
            // Same skip when no remote build is known. A stale DOWNLOADING state falls through to
            // the package validity check.
            cache.downloadState == "DOWNLOADING" && downloader.isDownloading -> {
                SilentUpdateLog.i("resolveCleanup", "下载进行中 跳过清理")
                CleanupAction.NONE
            }
            !SilentUpdateCacheStore.isApkValid(cache) -> CleanupAction.DELETE_AND_CLEAR
            else -> CleanupAction.NONE
        }
        SilentUpdateLog.logVersions("resolveCleanup", installedBuild, cache, remoteBuild, extra = "清理动作=$action")
        return action
    }
    // endregion

    // region 下载判断：远程≤安装跳过；正在下载跳过；远程>缓存需下；FAILED 需下；包损坏需下；否则跳过

    /** 是否需要下载：远程更高或失败或包损坏则需要；远程≤已安装或正在下载则跳过 */
    fun needDownload(installedBuild: Long, cache: SilentUpdateCache, remote: OtterAppVersionInfoModel): Boolean {
        // A null remote buildNumber becomes 0, so it is always skipped unless installed is also
        // below 0.
        val remoteBuild = (remote.buildNumber ?: 0).toLong()
        if (remoteBuild <= installedBuild) {
            SilentUpdateLog.i("needDownload", "跳过 远端不高于已安装 remote=$remoteBuild installed=$installedBuild")
            return false
        }
        // Any persisted DOWNLOADING blocks a new download, even a stale one;
        // syncInstalledAndCleanup rewrites that case to FAILED so retries become possible.
        if (cache.downloadState == "DOWNLOADING") {
            SilentUpdateLog.i("needDownload", "跳过 缓存状态为DOWNLOADING build=${cache.cachedBuildNumber}")
            return false
        }
        if (downloader.isDownloading) {
            SilentUpdateLog.i("needDownload", "跳过 下载线程进行中")
            return false
        }
        // With installed 100 and remote 105: cache 0 after cleanup gives true, cache 105 FAILED
        // gives true, cache 105 COMPLETED with a valid package gives false.
        return when {
            remoteBuild > cache.cachedBuildNumber -> true
            cache.downloadState == "FAILED" -> true
            cache.cachedBuildNumber >= remoteBuild && !SilentUpdateCacheStore.isApkValid(cache) -> true
            else -> {
                SilentUpdateLog.i("needDownload", "跳过 无下载必要 remote=$remoteBuild cache=${cache.cachedBuildNumber} state=${cache.downloadState}")
                false
            }
        }
    }
    // endregion

    // region 弹窗条件：缓存>已安装 且 COMPLETED 且 包完整 → 展示安装弹窗

    /** 是否应展示安装弹窗：缓存高于已安装、下载完成且包完整 */
    fun shouldShowInstallDialog(installedBuild: Long, cache: SilentUpdateCache): Boolean {
        // All three conditions must hold; a valid package whose state is not COMPLETED is not
        // offered.
        val result = cache.cachedBuildNumber > installedBuild &&
            cache.downloadState == "COMPLETED" &&
            SilentUpdateCacheStore.isApkValid(cache)
        SilentUpdateLog.logVersions("shouldShowInstallDialog", installedBuild, cache, extra = "结果=$result")
        return result
    }
    // endregion

    // region 工具：强更判定、远程元数据同步、清理执行、下载流程

    /** 判断是否需要强制更新（接口下发 forceUpdate） */
    fun isForceUpdate(remote: OtterAppVersionInfoModel?): Boolean = remote?.forceUpdate == true

    /** 同步远端元数据到缓存：仅在远端版本=缓存版本且下载完成时更新 */
    fun syncCacheMetadataFromRemote(context: Context, cache: SilentUpdateCache, remote: OtterAppVersionInfoModel): SilentUpdateCache {
        val remoteBuild = (remote.buildNumber ?: 0).toLong()
        // Metadata is copied only onto the exact build already cached, so a newer remote build
        // never relabels an older package.
        if (remoteBuild <= 0L || cache.cachedBuildNumber != remoteBuild) {
            SilentUpdateLog.logVersions("syncCacheMetadata", getInstalledBuildNumber(context), cache, remoteBuild, isForceUpdate(remote), "跳过同步 版本不匹配或未完成下载")
            return cache
        }
        if (cache.downloadState != "COMPLETED") {
            SilentUpdateLog.logVersions("syncCacheMetadata", getInstalledBuildNumber(context), cache, remoteBuild, isForceUpdate(remote), "跳过同步 下载未完成")
            return cache
        }
        // Path, size and download state are kept; only the descriptive fields and force flag are
        // refreshed from the remote.
        val updated = cache.copy(
            appVersion = remote.appVersion,
            isForceUpdate = isForceUpdate(remote),
            updateDesc = remote.updateDesc,
            remoteBuild = remoteBuild
        )
        SilentUpdateCacheStore.save(context, updated)
        SilentUpdateLog.logVersions("syncCacheMetadata", getInstalledBuildNumber(context), updated, remoteBuild, isForceUpdate(remote), "已同步元数据")
        return updated
    }

    /** 按清理动作执行删除并返回清理后的缓存 */
    fun applyCleanup(context: Context, cache: SilentUpdateCache, action: CleanupAction): SilentUpdateCache {
        // Both delete actions are handled identically here; the store is reloaded so the caller
        // gets what clearWithApk left rather than the stale object.
        return when (action) {
            CleanupAction.NONE -> cache
            CleanupAction.DELETE_AND_CLEAR, CleanupAction.DELETE_FOR_REDOWNLOAD -> {
                SilentUpdateCacheStore.clearWithApk(context, cache)
                SilentUpdateCacheStore.load(context)
            }
        }
    }

    /** 若需下载则启动静默下载，并在完成后更新缓存 */
    fun downloadIfNeeded(
        context: Context,
        remote: OtterAppVersionInfoModel,
        installedBuild: Long,
        cache: SilentUpdateCache,
        listener: OnSilentDownloadListener
    ) {
        // needDownload writes its own reason to the log; this line adds a summary with the remote
        // force flag.
        val need = needDownload(installedBuild, cache, remote)
        SilentUpdateLog.logVersions("needDownload", installedBuild, cache, remote.buildNumber, isForceUpdate(remote), "结果=$need")
        if (!need) return
        val pkgUrl = remote.pkgUrl
        // An empty URL returns without calling the listener, so neither start nor end is reported.
        if (pkgUrl.isNullOrEmpty()) {
            SilentUpdateLog.e("download", "pkgUrl 为空无法下载")
            return
        }
        val remoteBuild = (remote.buildNumber ?: 0).toLong()
        // A missing size becomes 0; on success it is replaced by the file's actual length.
        val size = remote.size ?: 0L
        val apkFile = SilentUpdateCacheStore.getApkFile(context, remoteBuild)
        // DOWNLOADING is saved before the download starts, so a later needDownload or a restart
        // sees the pending build; updatedAt is set only here.
        val downloadingCache = cache.copy(
            cachedBuildNumber = remoteBuild,
            appVersion = remote.appVersion,
            apkPath = apkFile.absolutePath,
            apkSize = size,
            downloadState = "DOWNLOADING",
            isForceUpdate = isForceUpdate(remote),
            updateDesc = remote.updateDesc,
            remoteBuild = remoteBuild,
            updatedAt = System.currentTimeMillis()
        )
        SilentUpdateCacheStore.save(context, downloadingCache)
        SilentUpdateLog.i("download", "开始静默下载 build=$remoteBuild size=$size")
        listener.onDownloadStart(remoteBuild, size)
        // onDownloadStart is a no-op because the caller's listener was already told at the start.
        downloader.startDownload(pkgUrl, apkFile, size, object : OnSilentDownloadListener {
            override fun onDownloadStart(cachedBuildNumber: Long, apkSize: Long) {}
            override fun onDownloadEnd(success: Boolean, durationMs: Long, downloadedBytes: Long, errorMsg: String?) {
                // The cache is reloaded at completion so the result is written over the current
                // persisted record rather than the snapshot taken at start.
                val current = SilentUpdateCacheStore.load(context)
                if (success) {
                    val completed = current.copy(
                        cachedBuildNumber = remoteBuild,
                        appVersion = remote.appVersion,
                        apkPath = apkFile.absolutePath,
                        apkSize = if (size > 0) size else apkFile.length(),
                        downloadState = "COMPLETED",
                        isForceUpdate = isForceUpdate(remote),
                        updateDesc = remote.updateDesc,
                        remoteBuild = remoteBuild
                    )
                    SilentUpdateCacheStore.save(context, completed)
                    // No install prompt is raised here; shouldShowInstallDialog can return true on
                    // a later check.
                    SilentUpdateLog.logVersions("downloadEnd", getInstalledBuildNumber(context), completed, remoteBuild, isForceUpdate(remote), "下载成功 本次不弹窗")
                } else {
                    // cachedBuildNumber stays at remoteBuild, so needDownload's FAILED branch
                    // retries on the next check.
                    val failed = current.copy(downloadState = "FAILED")
                    SilentUpdateCacheStore.save(context, failed)
                    SilentUpdateLog.e("downloadEnd", "下载失败 error=$errorMsg")
                    if (apkFile.exists()) apkFile.delete()
                }
                // The caller hears the outcome only after the new state has been saved.
                listener.onDownloadEnd(success, durationMs, downloadedBytes, errorMsg)
            }
        })
    }
    // endregion

    // region 安装相关：取安装包文件、启动时同步已安装版本并清理

    /** 获取可安装的 APK 文件；路径为空或文件不存在返回 null */
    fun getApkFileForInstall(cache: SilentUpdateCache): java.io.File? {
        val apkPath = cache.apkPath
        // Only existence is checked here, not isApkValid.
        if (apkPath.isNullOrEmpty()) return null
        val f = java.io.File(apkPath)
        return if (f.exists()) f else null
    }

    /** 启动时调用：拿当前已安装版本与缓存比较，必要时清理并返回最新缓存 */
    fun syncInstalledAndCleanup(context: Context): SilentUpdateCache {
        val installedBuild = getInstalledBuildNumber(context)
        var cache = SilentUpdateCacheStore.load(context)
        // Example: cache 105 with installed 105 or 106 means the update is in place, so the
        // package and record are removed.
        if (cache.cachedBuildNumber > 0 && installedBuild >= cache.cachedBuildNumber) {
            SilentUpdateLog.logVersions("syncInstalled", installedBuild, cache, extra = "已安装版本不低于缓存 删除安装包")
            SilentUpdateCacheStore.clearWithApk(context, cache)
            return SilentUpdateCacheStore.load(context)
        }
        // DOWNLOADING with no live download means an earlier process stopped mid-download; marking
        // it FAILED keeps needDownload from skipping forever.
        if (cache.downloadState == "DOWNLOADING") {
            if (!downloader.isDownloading) {
                cache = cache.copy(downloadState = "FAILED")
                SilentUpdateCacheStore.save(context, cache)
                SilentUpdateLog.i("syncInstalled", "下载中断 标记为失败")
            }
        }
        SilentUpdateLog.logVersions("syncInstalled", installedBuild, cache)
        return cache
    }
    // endregion
}
