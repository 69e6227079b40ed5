/*
 * Keeps the state of a background app update in a private SharedPreferences file and keeps the
 * downloaded APK in a subdirectory of the app's files directory. load reads every key back into a
 * SilentUpdateCache, save writes all fields in one edit, and clear wipes the whole preferences
 * file. getApkFile gives the target file for a build number, isApkValid checks a stored record
 * against the file on disk, and clearWithApk removes both the file and the record.
 */
package com.dortemex.android.business.ability.api.silent

import android.content.Context
import com.dortemex.android.business.ability.api.silent.model.SilentUpdateCache
import java.io.File

object SilentUpdateCacheStore {
    private const val SP_NAME = "silent_update_cache"
    private const val SILENT_UPDATE_DIR = "silent_update"

    private const val KEY_CACHED_BUILD = "cached_build_number"
    private const val KEY_CACHED_VERSION = "cached_app_version"
    private const val KEY_APK_PATH = "apk_path"
    private const val KEY_APK_SIZE = "apk_size"
    private const val KEY_DOWNLOAD_STATE = "download_state"
    private const val KEY_FORCE_UPDATE = "force_update"
    private const val KEY_UPDATE_DESC = "update_desc"
    private const val KEY_REMOTE_BUILD = "remote_build_number"
    private const val KEY_DOWNLOAD_START = "download_start_time"

    /**
     * Missing keys fall back to defaults, so a fresh install yields build 0, null strings and
     * state "IDLE"; the elvis covers getString's nullable return even though a default is passed.
     */
    fun load(context: Context): SilentUpdateCache {
        val sp = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        return SilentUpdateCache(
            cachedBuildNumber = sp.getLong(KEY_CACHED_BUILD, 0L),
            cachedAppVersion = sp.getString(KEY_CACHED_VERSION, null),
            apkPath = sp.getString(KEY_APK_PATH, null),
            apkSize = sp.getLong(KEY_APK_SIZE, 0L),
            downloadState = sp.getString(KEY_DOWNLOAD_STATE, "IDLE")
                ?: "IDLE",
            forceUpdate = sp.getBoolean(KEY_FORCE_UPDATE, false),
            updateDesc = sp.getString(KEY_UPDATE_DESC, null),
            remoteBuildNumber = sp.getLong(KEY_REMOTE_BUILD, 0L),
            downloadStartTime = sp.getLong(KEY_DOWNLOAD_START, 0L)
        )
    }

    /**
     * A null passed to putString removes that key, so load then returns null for it again; apply
     * writes to disk asynchronously, but a later load in the same process already sees the new
     * values.
     */
    fun save(context: Context, cache: SilentUpdateCache) {
        val sp = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        sp.edit()
            .putLong(KEY_CACHED_BUILD, cache.cachedBuildNumber)
            .putString(KEY_CACHED_VERSION, cache.cachedAppVersion)
            .putString(KEY_APK_PATH, cache.apkPath)
            .putLong(KEY_APK_SIZE, cache.apkSize)
            .putString(KEY_DOWNLOAD_STATE, cache.downloadState)
            .putBoolean(KEY_FORCE_UPDATE, cache.forceUpdate)
            .putString(KEY_UPDATE_DESC, cache.updateDesc)
            .putLong(KEY_REMOTE_BUILD, cache.remoteBuildNumber)
            .putLong(KEY_DOWNLOAD_START, cache.downloadStartTime)
            .apply()
    }

    fun clear(context: Context) {
        val sp = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        sp.edit().clear().apply()
    }

    /**
     * Creates the directory but not the file, and ignores the result of mkdirs; for example, build
     * 123 maps to silent_update/app_123.apk under filesDir.
     */
    fun getApkFile(context: Context, buildNumber: Long): File {
        val dir = File(context.applicationContext.filesDir, SILENT_UPDATE_DIR)
        if (!dir.exists()) dir.mkdirs()
        return File(dir, "app_${buildNumber}.apk")
    }

    /**
     * A record counts as usable only with a positive build number, a non-empty path to an existing
     * regular file, and a matching length when apkSize > 0; with apkSize 0 the size check is
     * skipped, but a zero-length file still fails on the last line.
     */
    fun isApkValid(cache: SilentUpdateCache): Boolean {
        if (cache.cachedBuildNumber <= 0) return false
        val path = cache.apkPath
        if (path.isNullOrEmpty()) return false
        val f = File(path)
        if (!f.exists() || !f.isFile) return false
        if (cache.apkSize > 0 && f.length() != cache.apkSize) return false
        return f.length() > 0L
    }

    /**
     * Only the file is removed; the stored preferences keep the old path until they are cleared or
     * overwritten.
     */
    fun deleteApkFile(cache: SilentUpdateCache) {
        val path = cache.apkPath
        if (!path.isNullOrEmpty()) {
            val f = File(path)
            if (f.exists()) f.delete()
        }
    }

    /**
     * The path comes from the cache argument rather than from storage, so pass the record that was
     * loaded before clearing.
     */
    fun clearWithApk(context: Context, cache: SilentUpdateCache) {
        deleteApkFile(cache)
        clear(context)
    }
}
