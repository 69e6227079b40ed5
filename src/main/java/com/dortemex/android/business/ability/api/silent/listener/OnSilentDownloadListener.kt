/*
 * Callbacks around a silent APK download: start gives the remote build and size, end gives the
 * outcome and stats.
 */
package com.dortemex.android.business.ability.api.silent.listener

/**
 * 静默下载 APK 进度监听
 */
interface OnSilentDownloadListener {
    fun onDownloadStart(remoteBuild: Long, apkSize: Long)
    fun onDownloadEnd(success: Boolean, durationMs: Long, downloadedBytes: Long, errorMsg: String?)
}
