/*
 * Writes silent-update log lines under one tag, each prefixed with a bracketed step name.
 * logVersions condenses installed, cached and remote build numbers, both force flags, download
 * state, package validity and path into a single info line.
 */
package com.dortemex.android.business.ability.api.silent

import com.dortemex.android.business.ability.api.silent.model.SilentUpdateCache
import com.dortemex.android.lib.util.log.LogUtil

/**
 * @describe 静默更新日志工具：带 TAG 的 i/e 及全链路版本日志
 */
object SilentUpdateLog {

    const val TAG = "QplSilentUpdate"

    fun i(step: String, message: String) {
        LogUtil.i(TAG, "[$step] $message")
    }

    fun e(step: String, message: String) {
        LogUtil.e(TAG, "[$step] $message")
    }

    /** 输出当前已安装、缓存、远程版本及关键状态，便于页面与日志统一排查 */
    fun logVersions(step: String, installed: Long, cache: SilentUpdateCache, remoteBuild: Long? = null, remoteForceUpdate: Boolean? = null, extra: String? = null) {
        // A null, zero or negative remote build prints as "无", for example remoteBuild 0L.
        val remote = if (remoteBuild != null && remoteBuild > 0) remoteBuild.toString() else "无"
        val remoteForce = remoteForceUpdate?.toString() ?: "无"
        // Package validity is re-checked through the store on every call, so the line reflects the
        // file at logging time.
        val valid = SilentUpdateCacheStore.isApkValid(cache)
        val sb = StringBuilder()
        sb.append("已安装=").append(installed)
        sb.append(" 缓存版本=").append(cache.cachedBuildNumber)
        sb.append(" 远端版本=").append(remote)
        sb.append(" 缓存强更=").append(cache.isForceUpdate)
        sb.append(" 远端强更=").append(remoteForce)
        sb.append(" 下载状态=").append(cache.downloadState)
        sb.append(" 包完整=").append(valid)
        if (!cache.apkPath.isNullOrEmpty()) sb.append(" 包路径=").append(cache.apkPath)
        if (!extra.isNullOrEmpty()) sb.append(" ").append(extra)
        i(step, sb.toString())
    }
}
