/*
 * A contract for a custom download dialog: it is shown with a callback, receives progress updates
 * and then completion or failure, and reports install or cancel clicks back.
 */
package com.dortemex.android.business.ability.api.listener

import android.app.Activity

/**
 * 类描述：自定义apk下载dialog
 * <p>
 */
interface ICustomDownloadDialog {

    var maxProgress: Int

    val isShowing: Boolean

    fun showDialog(activity: Activity, callback: DownloadCallback)

    fun updatePercent(percent: Int)

    fun updateProgress(progress: Int)

    fun onDownloadComplete()

    fun onDownloadFailed(message: String)

    interface DownloadCallback {
        fun onInstallClick()
        fun onCancelClick()
    }
}
