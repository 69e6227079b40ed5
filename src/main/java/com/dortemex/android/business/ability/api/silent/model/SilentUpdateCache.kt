/*
 * Mutable record of a silently downloaded update: build numbers, APK path and size, force flag and
 * description. downloadState holds one of the four companion state strings and starts as IDLE.
 */
package com.dortemex.android.business.ability.api.silent.model

data class SilentUpdateCache(
    var cachedBuildNumber: Long = 0,
    var cachedAppVersion: String? = null,
    var apkPath: String? = null,
    var apkSize: Long = 0,
    var downloadState: String = STATE_IDLE,
    var forceUpdate: Boolean = false,
    var updateDesc: String? = null,
    var remoteBuildNumber: Long = 0,
    var downloadStartTime: Long = 0
) {
    /**
     * Read-only alias that returns forceUpdate unchanged.
     */
    val isForceUpdate: Boolean get() = forceUpdate

    companion object {
        const val STATE_IDLE = "IDLE"
        const val STATE_DOWNLOADING = "DOWNLOADING"
        const val STATE_COMPLETED = "COMPLETED"
        const val STATE_FAILED = "FAILED"
    }
}
