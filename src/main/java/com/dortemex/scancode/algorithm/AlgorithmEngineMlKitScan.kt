/*
 * Runs the engine's ML Kit scanner on a bitmap, turning any exception into a logged failure with
 * code 1014 and the time elapsed since the caller's start.
 */
package com.dortemex.scancode.algorithm

import android.graphics.Bitmap

import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ScanResult

/**
 * 使用ML Kit进行扫描
 * @param bitmap 图像Bitmap
 * @param config 扫描配置
 * @param startTime 开始时间
 * @return 扫描结果
 */
internal suspend fun AlgorithmEngine.scanWithMlKit(
    bitmap: Bitmap,
    config: ScanCodeConfig,
    startTime: Long
): ScanResult {
    return try {
        mlKitScanner.scanBitmap(bitmap, config)
    } catch (e: Exception) {
        ScanCodeLogger.getInstance().error("AlgorithmEngine", "ML Kit扫描失败: ${e.message}")
        // Elapsed time is measured from the startTime passed in, so it also counts the caller's
        // work before this call.
        ScanResult.Failure(1014, "ML Kit扫描失败: ${e.message}", System.currentTimeMillis() - startTime)
    }
}
