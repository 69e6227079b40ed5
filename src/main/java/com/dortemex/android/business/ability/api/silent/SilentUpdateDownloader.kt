/*
 * Downloads a file with HTTP GET on a new background thread, writes it to a target path and
 * reports the outcome on the main thread through OnSilentDownloadListener. isDownloading is set
 * before the thread starts and is reset in finally, so while a download runs, another
 * startDownload call returns at once. The thread removes any old target file, streams the response
 * in 64 KB chunks, then checks the size, and it deletes the file on any failure. finishDownload is
 * posted to the main Handler to log the result and forward it.
 */
package com.dortemex.android.business.ability.api.silent

import android.os.Handler
import android.os.Looper
import com.dortemex.android.business.ability.api.silent.listener.OnSilentDownloadListener
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class SilentUpdateDownloader {
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread calls
     * startDownload.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    var isDownloading = false
        private set

    fun startDownload(
        downloadUrl: String,
        targetFile: File,
        expectedSize: Long,
        listener: OnSilentDownloadListener
    ) {
        // A skipped request never reaches the listener, so a caller waiting for onDownloadEnd gets
        // no callback for it.
        if (isDownloading) {
            SilentUpdateLog.i("downloader", "已有下载任务进行中 跳过")
            return
        }
        isDownloading = true
        // Taken before the thread starts, so the reported duration includes thread startup and
        // connection time.
        val downloadStartTime = System.currentTimeMillis()

        Thread {
            var success = false
            var error: String? = null
            var downloadedBytes = 0L

            try {
                SilentUpdateLog.i("downloader", "线程开始下载 url=$downloadUrl path=${targetFile.absolutePath}")

                val parentDir = targetFile.parentFile
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs()
                }
                // Removing the old file first means leftover content from an earlier attempt can't
                // pass the size checks below.
                if (targetFile.exists()) {
                    targetFile.delete()
                }

                val connection = URL(downloadUrl).openConnection() as HttpURLConnection
                // Connect timeout is 10 s; the 60 s read timeout applies to each blocking read,
                // not to the whole transfer.
                connection.connectTimeout = 10000
                connection.readTimeout = 60000
                connection.requestMethod = "GET"
                connection.connect()

                val `is` = connection.inputStream
                val fos = BufferedOutputStream(FileOutputStream(targetFile))
                val bis = BufferedInputStream(`is`)

                val buffer = ByteArray(65536)
                var bytesRead: Int
                // also stores the read count before the -1 comparison; downloadedBytes counts
                // received bytes and is reported even when the download fails.
                while (bis.read(buffer).also { bytesRead = it } != -1) {
                    fos.write(buffer, 0, bytesRead)
                    downloadedBytes += bytesRead.toLong()
                }

                fos.flush()
                fos.close()
                bis.close()
                `is`.close()
                connection.disconnect()

                // expectedSize of 0 or less skips this check; for example, expecting 5,000,000
                // bytes with 4,999,000 on disk fails and deletes the file.
                if (expectedSize > 0 && targetFile.length() != expectedSize) {
                    error = "文件大小校验失败"
                    targetFile.delete()
                } else if (targetFile.length() > 0) {
                    success = true
                } else {
                    error = "下载文件为空"
                    targetFile.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Uses the exception's message as the error, or a generic text when the message is
                // null.
                error = if (e.message != null) e.message else "下载异常"
                if (targetFile.exists()) {
                    targetFile.delete()
                }
                SilentUpdateLog.e("downloader", "下载异常 error=$error")
            } finally {
                // Report the result on the main thread whatever happened
                isDownloading = false
                val durationMs = System.currentTimeMillis() - downloadStartTime
                // The values are copied into vals so the lambda posted to the main thread reports
                // them as they were at this point.
                val finalSuccess = success
                val finalDownloadedBytes = downloadedBytes
                val finalError = error
                mainHandler.post { finishDownload(finalSuccess, durationMs, finalDownloadedBytes, finalError, listener) }
            }
        }.start()
    }

    /**
     * Runs on the main thread via mainHandler; the listener receives the byte count and duration
     * even when success is false.
     */
    private fun finishDownload(
        success: Boolean,
        durationMs: Long,
        downloadedBytes: Long,
        error: String?,
        listener: OnSilentDownloadListener
    ) {
        SilentUpdateLog.i("downloader", "下载结束 success=$success durationMs=$durationMs bytes=$downloadedBytes error=$error")
        listener.onDownloadEnd(success, durationMs, downloadedBytes, error)
    }
}
