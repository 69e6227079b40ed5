/*
 * Drives an in-app update flow, from the version check to the APK install, through one
 * process-wide instance. checkAppUpdate posts the listener's params and, when the server returns a
 * package URL, asks the listener to show its prompt. clickUpdateBtn then obtains storage
 * permission, picks an app-scoped .apk path and shows either the custom or the built-in progress
 * dialog. A background DownRunnable streams the file while a Timer posts the running byte count
 * every 1500 ms to a main-looper ProgressHandler, which updates the dialog and marks completion.
 * The steps must run as check, then click, then download, because newUrl, activityRef and fileApk
 * are filled by the earlier steps.
 */
package com.dortemex.android.business.ability.api

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.dortemex.android.business.ability.R
import com.dortemex.android.business.ability.api.helper.DownApkDialog
import com.dortemex.android.business.ability.api.helper.FileUtils
import com.dortemex.android.business.ability.api.listener.ICustomDownloadDialog
import com.dortemex.android.business.ability.api.listener.OnCheckUpdateListener
import com.dortemex.android.business.ability.api.listener.OnShowToastListener
import com.dortemex.android.business.ability.api.listener.OnUpdateButtonClickListener
import com.dortemex.android.business.ability.api.model.OtterAppVersionInfoModel
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.Timer
import java.util.TimerTask

/**
 * 管理APP版本更新的管理器类
 * 
 * 此类负责:
 * - 检查应用是否有新版本
 * - 显示内置或自定义的下载进度对话框
 * - 下载并安装APK文件
 * - 处理权限 
 * 
 * This class manages the application version update process. It handles:
 * - Checking for new versions of the app
 * - Displaying download progress dialogs (built-in or custom)
 * - Downloading and installing APK files
 * - Managing related permissions
 */
class APPCheckUpdate private constructor() {

    /**
     * Null until init is called; showToast then falls back to an error log line.
     */
    private var toastListener: OnShowToastListener? = null
    /**
     * Weak so this singleton does not keep a finished Activity alive; set by checkAppUpdate and
     * read by every later step, and each of those steps stops quietly once the reference is empty.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Built-in dialog, reused across downloads until the host Activity changes.
     */
    private var downloadDialog: DownApkDialog? = null
    /**
     * Remembers which Activity the cached built-in dialog was created for, so
     * showDefaultDownDialog can tell when to build a new one.
     */
    private var downloadDialogActivity: WeakReference<Activity>? = null
    /**
     * When non-null, replaces the built-in dialog for display, progress, cancel detection and
     * completion callbacks.
     */
    private var customDownloadDialogProvider: ICustomDownloadDialog? = null

    // 状态变量
    private var isUpdateType = 1 // 1 = 下载中, 3 = 下载完成
    /**
     * Written by the download thread and read by the Timer thread, hence volatile; holds the bytes
     * written so far and is reset to 0 at the start of each download.
     */
    @Volatile
    private var downloadTotal = 0
    /**
     * Target file chosen in continueUpdate; both dialog paths return early without downloading if
     * it is null.
     */
    private var fileApk: File? = null
    /**
     * Package URL copied from the last response that led to a prompt; the download uses it exactly
     * as received.
     */
    private var newUrl = ""
    // 添加标志位，记录是否已经提示过更新，避免重复弹窗
    private var hasShowUpdateDialog = false
    /**
     * Uri of the finished APK, set by the download thread and reused when the user taps install
     * after the automatic install attempt.
     */
    private var data: Uri? = null
    /**
     * Set once the user cancels a prompt; after that a non-forced update is prompted only on a
     * manual check.
     */
    private var hasNotifyUpdate=false

    // 定时器相关
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Replaced for every download; DownRunnable and the timer post through whichever handler is
     * current.
     */
    private var progressHandler: ProgressHandler? = null

    companion object {
        /**
         * Double-checked locking: the volatile read skips locking once the instance exists, and
         * the second check inside synchronized stops two threads from each creating one.
         */
        @Volatile
        private var instance: APPCheckUpdate? = null
        
        @JvmStatic
        fun getInstance(): APPCheckUpdate = instance ?: synchronized(this) {
            instance ?: APPCheckUpdate().also { instance = it }
        }

        // 下载相关常量
        private const val DOWN_WHAT = 1
        /**
         * Failure and cancel codes carry no payload, while DOWN_WHAT carries the byte count under
         * the "size" bundle key.
         */
        private const val CANNOT_DOWN_WHAT = -1
        private const val CANCEL_DOWN_WHAT = -5
    }

    /**
     * 初始化并设置Toast监听器
     * 
     * @param toastListener 用于显示Toast消息的监听器
     */
    fun init(toastListener: OnShowToastListener) {
        this.toastListener = toastListener
    }
    
    /**
     * 设置自定义下载进度对话框提供者
     * 
     * @param provider 自定义下载进度对话框提供者，为null则使用默认对话框
     */
    fun setCustomDownloadDialogProvider(provider: ICustomDownloadDialog?) {
        this.customDownloadDialogProvider = provider
    }

    /**
     * Shows a toast message
     */
    internal fun showToast(message: String) {
        // Without a listener the message is only logged, so the user sees nothing.
        if (toastListener != null) {
            toastListener?.showToast(message)
        } else {
            LogUtil.e("APPCheckUpdate", "Toast: $message")
        }
    }

    /**
     * 检查应用版本更新
     * 
     * @param activity 当前活动引用
     * @param listener 用于处理更新事件的监听器
     * @param manualUpdate 是否为用户手动点击触发(是否需要提示无更新)
     */
    fun checkAppUpdate(activity: Activity?, listener: OnCheckUpdateListener?, manualUpdate: Boolean) {
        // Both are required because the listener supplies the host and params and receives every
        // result.
        if (activity == null || listener == null) {
            LogUtil.e("APPCheckUpdate", "Activity or listener is null")
            return
        }

        // 如果已经显示过更新对话框并且不是用户手动点击触发的检查，则不再提示
        if (hasShowUpdateDialog && !manualUpdate) {
            // Automatic checks stay silent while a prompt is marked shown; a manual check always
            // goes through, and clickCancelBtn or resetUpdateDialogStatus lift the block.
            LogUtil.e("APPCheckUpdate", "Update dialog already shown")
            return
        }

        // Stored for the permission request, download and install steps that run after the user
        // taps update.
        activityRef = WeakReference(activity)
        val host = listener.host
        val params = listener.params
        
        if (TextUtils.isEmpty(host)){
            listener.onFailed(-1, "Host is empty")
            return
        }

        // Only the host varies; the service path is appended to it verbatim.
        val url = "$host/arch-otter-api/api/v1/distribution/checkAppUpdate"
        
        // Sent without a loading indicator and with a null first builder argument; params go in
        // the POST body.
        THHttpPlatFormRequest.builder(null, url)
            .loading(false)
            .response(object : THHttpPlatFormResponse<OtterAppVersionInfoModel>() {
                // There are three outcomes: a null response means no update and is reported only
                // on manual checks, an empty pkgUrl is ignored silently, and a non-empty pkgUrl
                // may prompt. Example: with forceUpdate false, an automatic check, and
                // hasNotifyUpdate already set by a cancel, the gate evaluates false || false ||
                // false and only logs.
                override fun success(response: OtterAppVersionInfoModel?) {
                    // 无需更新
                    if (response == null) {
                        if (manualUpdate) {
                            showToast("当前已是最新版本")
                        }
                        return
                    }
                    
                    // 检查是否有新版本更新
                    if (!response.pkgUrl.isNullOrEmpty()) {
                        // 强制升级、手动点击检查或本次尚未提示过时才弹出提示框
                        if (response.forceUpdate == true || manualUpdate || !hasNotifyUpdate) {
                            // 弹出对话框，提示用户更新App
                            newUrl = response.pkgUrl ?: ""
                            hasShowUpdateDialog = true
                            listener.showUpdateDialog(response)
                        } else {
                            LogUtil.i("本次已经提示过非强制升级,不再提示.")
                        }
                    }
                }

                // Errors are shown through showToast and also forwarded to the listener with the
                // server code.
                override fun failed(code: Int, errorMessage: String?, data: String?) {
                    showToast("" + errorMessage)
                    listener.onFailed(code, errorMessage)
                }
            })
            .build()
            .postBody(params)
    }

    /**
     * 点击更新按钮时调用的方法
     * 
     * @param listener 实现OnUpdateButtonClickListener的监听器
     */
    fun clickUpdateBtn(listener: OnUpdateButtonClickListener?) {
        // Entry point for the listener's update button; the download starts only once storage
        // permission is granted.
        requestStoragePermissionAndUpdate(listener)
    }

    /**
     * 请求存储权限后继续更新过程
     * 
     * @param listener 更新按钮点击监听器
     */
    private fun requestStoragePermissionAndUpdate(listener: OnUpdateButtonClickListener?) {
        val activity = getActivity()
        if (activity == null || listener == null) {
            LogUtil.e("APPCheckUpdate", "Activity or listener is null")
            return
        }
        
        // Hiding the prompt and continueUpdate run only from the granted callback; on refusal the
        // prompt stays open and only a toast appears.
        PermissionRequestHelper.requestStorage(activity, object : IPermissionCallBack {
            override fun onHasPermission() {
                listener.hideUpdateDialog()
                continueUpdate()
            }

            override fun onUserCancelPermission(vararg permission: String?) {
                showToast("请打开存储权限")
            }
        })
    }


    /**
     * 用户点击取消按钮
     */
    fun clickCancelBtn() {
        // Marks a non-forced prompt as dismissed, so later automatic checks skip it; clearing
        // hasShowUpdateDialog still lets them send the request.
        hasNotifyUpdate=true
        hasShowUpdateDialog = false
    }

    /**
     * 获取Activity引用
     */
    private fun getActivity(): Activity? {
        // Returns null before the first check, after the Activity has been collected, and after
        // release has run.
        return if (activityRef != null) activityRef?.get() else null
    }

    /**
     * 继续更新过程(下载并安装APK)
     */
    private fun continueUpdate() {
        // Returns silently when the Activity is gone, which can happen during the permission round
        // trip.
        val activity = getActivity() ?: return
        // The path comes from FileUtils with the "other" folder argument and the ".apk" suffix; an
        // empty result is treated as failure.
        val apkPath = createDir(activity)
        
        if (TextUtils.isEmpty(apkPath)){
            showToast("更新失败")
            return
        }
        
        fileApk = File(apkPath)
        showDownDialog(activity)
    }

    /**
     * 根据可用的对话框类型显示下载对话框
     * 
     * @param activity 当前活动引用
     */
    private fun showDownDialog(activity: Activity) {
        // A provider set through setCustomDownloadDialogProvider always takes precedence over the
        // built-in dialog.
        if (customDownloadDialogProvider != null) {
            showCustomDownDialog(activity)
        } else {
            showDefaultDownDialog(activity)
        }
    }

    /**
     * 显示自定义下载对话框
     * 
     * @param activity 当前活动引用
     */
    private fun showCustomDownDialog(activity: Activity) {
        // The callback closures capture this activity, so install uses it even if activityRef
        // changes later.
        val dialog = customDownloadDialogProvider ?: return
        
        // 使用回调接口处理用户交互
        dialog.showDialog(activity, object : ICustomDownloadDialog.DownloadCallback {
            override fun onInstallClick() {
                // Before completion a tap only shows a toast; after ProgressHandler sets state 3
                // it installs from data, which stays null if no Uri was built.
                when (isUpdateType) {
                    1 -> showToast("正在下载,请稍后")
                    3 -> {
                        // 安装APK
                        data?.let { installApk(activity, it) }
                    }
                }
            }

            // Only the progress timer stops here; the download loop ends by itself when it sees
            // isShowing false, deletes the partial file and posts CANCEL_DOWN_WHAT.
            override fun onCancelClick() {
                cancelTimer()
            }
        })
        
        // 启动下载线程
        try {
            val apkFile = fileApk ?: return
            // The handler is created before the thread starts, because DownRunnable and
            // downloadFileFromServer both exit early when progressHandler is null.
            progressHandler = ProgressHandler(this, dialog, apkFile)
            val downRunnable = DownRunnable(newUrl, apkFile)
            // Network I/O runs on a plain thread, and all UI work comes back through the
            // main-looper handler.
            Thread(downRunnable).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示默认下载对话框
     * 
     * @param activity 当前活动引用
     */
    private fun showDefaultDownDialog(activity: Activity) {
        // A new dialog is built when none exists or the cached one belongs to another Activity, so
        // a dialog is not reused across Activities; the install listener is attached once per new
        // dialog.
        if (downloadDialog == null || downloadDialogActivity?.get() !== activity) {
            downloadDialog = DownApkDialog(activity, R.style.AlertDialogStyle)
            downloadDialogActivity = WeakReference(activity)
            downloadDialog?.setOkListener("立即安装") {
                when (isUpdateType) {
                    1 -> showToast("正在下载,请稍后")
                    3 -> {
                        // 安装APK
                        data?.let { installApk(activity, it) }
                    }
                }
            }
        }
        
        // 显示对话框
        downloadDialog?.show()
        
        // 准备下载
        try {
            val dialog = downloadDialog ?: return
            val apkFile = fileApk ?: return
            // Same ordering as the custom path: the handler first, then the download thread.
            progressHandler = ProgressHandler(this, dialog, apkFile)
            val downRunnable = DownRunnable(newUrl, apkFile)
            Thread(downRunnable).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 下载进度更新处理管理器
     * 使用弱引用避免内存泄漏
     */
    private class ProgressHandler : Handler {
        /**
         * Weak references let the singleton and the dialogs be collected while messages are
         * pending; a message is dropped when the singleton is gone.
         */
        private val appCheckUpdateRef: WeakReference<APPCheckUpdate>
        private val downApkDialogRef: WeakReference<DownApkDialog>?
        private val customDialogRef: WeakReference<ICustomDownloadDialog>?
        private val apkFile: File

        /**
         * Exactly one dialog reference is non-null, chosen by which overload matched; both
         * constructors bind to the main looper so handleMessage may touch views.
         */
        constructor(appCheckUpdate: APPCheckUpdate, downApkDialog: DownApkDialog, apkFile: File) 
            : super(Looper.getMainLooper()) {
            appCheckUpdateRef = WeakReference(appCheckUpdate)
            downApkDialogRef = WeakReference(downApkDialog)
            customDialogRef = null
            this.apkFile = apkFile
        }
        
        constructor(appCheckUpdate: APPCheckUpdate, customDialog: ICustomDownloadDialog, apkFile: File) 
            : super(Looper.getMainLooper()) {
            appCheckUpdateRef = WeakReference(appCheckUpdate)
            downApkDialogRef = null
            customDialogRef = WeakReference(customDialog)
            this.apkFile = apkFile
        }

        override fun handleMessage(msg: Message) {
            val appCheckUpdate = appCheckUpdateRef.get() ?: return
            
            when (msg.what) {
                DOWN_WHAT -> {
                    // Byte count captured by the timer at send time, so it can lag the real total
                    // by up to 1500 ms.
                    val size = msg.data.getInt("size")
                    var progress = 0
                    
                    // 查找是否有自定义对话框引用
                    val customDialog = customDialogRef?.get()
                    if (customDialog != null) {
                        // The max was set from the HTTP content length before the timer started.
                        val maxProgress = customDialog.maxProgress
                        customDialog.updateProgress(size)
                        
                        if (maxProgress > 0) {
                            // Float math keeps size*100 from overflowing Int on large files; for
                            // example, 3,000,000 of 12,000,000 bytes gives 25. When the length is
                            // unknown (-1) or 0, progress stays at 0.
                            progress = (size.toFloat() / maxProgress * 100).toInt()
                        }
                        customDialog.updatePercent(progress)
                        
                        // 下载完成
                        if (size >= maxProgress && progress >= 100) {
                            // Both the size and the percent must reach the maximum before the
                            // state flips to 3, which enables install, and the timer stops.
                            appCheckUpdate.isUpdateType = 3 // 下载完成
                            customDialog.onDownloadComplete()
                            appCheckUpdate.cancelTimer()
                        }
                    } else {
                        // 回退到默认对话框
                        val dialog = downApkDialogRef?.get()
                        if (dialog != null) {
                            // The bar clamps the value to its range, and the percent is read back
                            // from the bar, so a size above max still yields 100.
                            dialog.pbDownloadProgress.progress = size
                            progress = (dialog.pbDownloadProgress.progress.toFloat() / 
                                      dialog.pbDownloadProgress.max * 100).toInt()
                            dialog.tvProgressPercent.text = "$progress%"
                            
                            // Completion needs a full bar and exactly 100 percent; then the
                            // install button appears and the timer stops.
                            if (dialog.pbDownloadProgress.progress == dialog.pbDownloadProgress.max && progress == 100) {
                                appCheckUpdate.isUpdateType = 3 // 下载完成
                                dialog.tvOk.visibility = View.VISIBLE
                                appCheckUpdate.cancelTimer()
                            }
                        }
                    }
                }
                
                CANNOT_DOWN_WHAT -> {
                    appCheckUpdate.showToast("更新失败")
                    
                    // 如果下载失败，删除已下载的文件
                    if (apkFile.exists()) {
                        // The partial file is removed so a later attempt does not find a truncated
                        // APK; the log records whether the deletion succeeded.
                        val deleted = apkFile.delete()
                        LogUtil.e("APPCheckUpdate", "更新失败，删除文件${if (deleted) "成功" else "失败"}")
                    }
                    // Stopping the timer ends further DOWN_WHAT messages; the built-in dialog is
                    // left open.
                    appCheckUpdate.cancelTimer()
                    
                    // 通知自定义对话框下载失败
                    customDialogRef?.get()?.onDownloadFailed("更新失败")
                }
                
                // Posted by the download loop after it has closed the streams and deleted the
                // partial file.
                CANCEL_DOWN_WHAT -> {
                    appCheckUpdate.showToast("更新取消")
                    appCheckUpdate.cancelTimer()
                    
                    // 通知自定义对话框下载取消
                    customDialogRef?.get()?.onDownloadFailed("更新取消")
                }
            }
        }
    }

    /**
     * 用于在单独线程中下载文件的运行类
     */
    private inner class DownRunnable(
        private val downloadUrl: String,
        private val apkFile: File
    ) : Runnable {
        
        override fun run() {
            // Without a handler, neither progress nor failure messages could be delivered, so the
            // thread does nothing.
            if (progressHandler == null) {
                return
            }
            
            try {
                // Blocks until the whole body is written or the loop aborts; null covers missing
                // storage, cancel and errors, each already reported.
                val await = downloadFileFromServer(downloadUrl, apkFile)
                // The 1500 ms pause equals the timer period, so at least one more tick can post
                // the final byte count before the installer opens.
                Thread.sleep(1500)
                
                if (await != null && await.exists()) {
                    // If the Activity is gone, the file stays on disk and nothing is installed.
                    val activity = getActivity() ?: return
                    
                    // Stored so a later tap on the dialog's install button can reuse the same Uri.
                    data = getFileUri(activity, await)
                    // Install starts automatically from this background thread; the dialog's
                    // button is a second way to send the same intent.
                    data?.let { installApk(activity, it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Exceptions reaching here come from the sleep or the Uri and install steps, since
                // downloadFileFromServer catches its own.
                val msg = Message()
                msg.what = CANNOT_DOWN_WHAT
                progressHandler?.sendMessage(msg)
            }
        }
    }

    /**
     * 创建定时器任务，用于处理计时
     */
    private fun createTimerTask(): TimerTask {
        // Runs on the Timer's own thread and only takes a snapshot of downloadTotal; all view
        // updates happen in the handler.
        return object : TimerTask() {
            override fun run() {
                val msg = Message()
                msg.what = DOWN_WHAT
                msg.data.putInt("size", downloadTotal)
                progressHandler?.sendMessage(msg)
            }
        }
    }

    /**
     * 启动用于处理进度更新的定时器
     */
    private fun startTimer() {
        // Any earlier timer is cancelled first so two schedules never post at once; the first tick
        // is at 0 ms, then one every 1500 ms.
        try {
            cancelTimer()
            timerTask = createTimerTask()
            timer = Timer().apply {
                schedule(timerTask, 0, 1500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e("APPCheckUpdate", "启动定时器失败: ${e.message}")
        }
    }

    /**
     * 取消进行中的定时器任务
     */
    private fun cancelTimer() {
        // Idempotent: both fields are nulled, so the handler, the cancel button and release can
        // all call it repeatedly.
        try {
            timerTask?.cancel()
            timerTask = null
            timer?.cancel()
            timer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 从给定URL下载文件到本地存储
     * 
     * @param downloadUrl 要下载的文件的URL
     * @param apkFile 要保存下载文件的目标文件
     * @return 如果下载成功则返回下载的文件，否则返回null
     */
    private fun downloadFileFromServer(downloadUrl: String, apkFile: File): File? {
        // When external storage is not mounted, returns null after a toast and sends no handler
        // message.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            showToast("SDCard不存在或者被写保护")
            return null
        }
        
        if (progressHandler == null) {
            showToast("progressHandler 不存在")
            return null
        }
        
        try {
            LogUtil.i("APPCheckUpdate", "开始下载: $downloadUrl")
            
            // 创建URL连接
            val url = URL(downloadUrl)
            // Only a connect timeout of 10 seconds is set; the request is a default GET.
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            
            // 获取文件大小
            val contentLength = connection.contentLength
            
            // 设置最大进度值（根据使用的对话框类型进行设置）
            val customDialog = customDownloadDialogProvider
            // The max is set from the background thread before any progress message, and it is -1
            // when the server sends no length.
            if (customDialog != null) {
                customDialog.maxProgress = contentLength
            } else {
                // 使用默认对话框
                val progressBar = downloadDialog?.pbDownloadProgress
                progressBar?.max = contentLength
            }
            
            // 创建文件并开始写入
            val inputStream = connection.inputStream
            // FileOutputStream overwrites any existing file at this path.
            val bos = BufferedOutputStream(FileOutputStream(apkFile))
            val bis = BufferedInputStream(inputStream)
            
            // Reads are at most 1 KB each, and downloadTotal grows by each read's count; for
            // example, three full reads followed by 300 bytes give 3372.
            val bytes = ByteArray(1024)
            var downloaded = 0
            // Reset before the timer starts, so the first tick reports 0 rather than the previous
            // download's total.
            downloadTotal = 0
            
            // 启动进度更新定时器
            startTimer()
            
            // 下载循环
            while (bis.read(bytes).also { downloaded = it } != -1) {
                bos.write(bytes, 0, downloaded)
                downloadTotal += downloaded
                
                // 检查对话框是否仍在显示，如果关闭则中断下载
                val isDialogShowing = if (downloadDialog != null) {
                    // The built-in dialog is checked whenever it exists; otherwise the provider's
                    // isShowing decides. Closing the visible dialog cancels the download on the
                    // next read.
                    downloadDialog?.isShowing() == true
                } else {
                    customDownloadDialogProvider?.isShowing == true
                }
                
                if (!isDialogShowing) {
                    // The cancel path closes the streams, removes the partial file and reports
                    // through the handler, then returns null so DownRunnable installs nothing.
                    bos.close()
                    bis.close()
                    apkFile.delete()
                    progressHandler?.sendEmptyMessage(CANCEL_DOWN_WHAT)
                    return null
                }
            }
            
            // 清理资源
            bos.close()
            // On success the timer keeps running until ProgressHandler sees the full size.
            bis.close()
            inputStream.close()
            
            return apkFile
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e("APPCheckUpdate", "下载失败: ${e.message}")
            // Any error, including a malformed URL or a timeout, posts CANNOT_DOWN_WHAT so the
            // handler deletes the partial file.
            progressHandler?.sendEmptyMessage(CANNOT_DOWN_WHAT)
            return null
        }
    }

    /**
     * 获取文件对应的Uri
     * 
     * @param activity 当前活动引用
     * @param file 文件对象
     * @return 文件的Uri
     */
    private fun getFileUri(activity: Activity, file: File): Uri? {
        // Thin wrapper over FileUtils.getFileUri; a null result means no install is attempted.
        return FileUtils.getFileUri(activity, file)
    }

    /**
     * 安装APK文件
     * 
     * @param activity 当前活动引用
     * @param uri APK文件的Uri
     */
    private fun installApk(activity: Activity, uri: Uri?) {
        if (uri != null) {
            // A null uri skips the launch entirely.
            val intent = Intent(Intent.ACTION_VIEW)
            
            // 处理Android 7.0及以上版本的特殊要求
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android 7.0 and later, the assignment replaces all flags with NEW_TASK, and
                // the next line grants the installer read access to the Uri.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                // Older versions only add NEW_TASK, without a read grant.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            try {
                // The package-archive MIME type directs the intent to the system installer; launch
                // errors are only printed.
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 创建APK文件的存储路径
     * 
     * @param activity 当前活动引用
     * @return 文件存储的路径
     */
    private fun createDir(activity: Activity): String {
        // FileUtils' result is returned unchanged, and an empty string means failure to
        // continueUpdate.
        val fileDir = FileUtils.generatePathForAppScoped(activity, "other",".apk")
        return fileDir
    }

    /**
     * 重置更新对话框状态，允许再次显示更新对话框
     * 可用于重新检查更新
     */
    fun resetUpdateDialogStatus() {
        // Lets the next automatic check prompt again; hasNotifyUpdate still suppresses non-forced
        // updates.
        hasShowUpdateDialog = false
    }
    
    /**
     * 设置更新对话框已显示标志
     * 在显示更新对话框后调用此方法，防止重复显示
     */
    fun setUpdateDialogShown() {
        // Marks a prompt as shown without any server check, blocking automatic checks until a
        // reset or a cancel.
        hasShowUpdateDialog = true
    }
    
    /**
     * 清理所有资源和状态
     * 应在组件生命周期结束时调用，防止内存泄漏
     */
    fun release() {
        // Stops progress ticks and drops the Activity, provider and dialog references; the toast
        // listener, data, fileApk and isUpdateType are kept.
        cancelTimer()
        activityRef?.clear()
        activityRef = null
        hasShowUpdateDialog = false
        hasNotifyUpdate = false
        customDownloadDialogProvider = null
        downloadDialog = null
    }
}
