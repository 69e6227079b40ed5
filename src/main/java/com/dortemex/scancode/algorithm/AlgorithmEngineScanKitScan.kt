package com.dortemex.scancode.algorithm

import android.graphics.Bitmap

import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ScanResult

/**
 * 使用HMS Scan Kit进行扫描
 * @param bitmap 图像Bitmap
 * @param config 扫描配置
 * @param startTime 开始时间
 * @return 扫描结果
 */
internal suspend fun AlgorithmEngine.scanWithScanKit(
    bitmap: Bitmap,
    config: ScanCodeConfig,
    startTime: Long
): ScanResult {
    // A scanner exception becomes Failure 1014 here instead of propagating. Timing counts from the
    // caller-supplied startTime, not from this call.
    return try {
        scanKitScanner.scanBitmap(bitmap, config)
    } catch (e: Exception) {
        ScanCodeLogger.getInstance().error("AlgorithmEngine", "ScanKit扫描失败: ${e.message}")
        ScanResult.Failure(1014, "ScanKit扫描失败: ${e.message}", System.currentTimeMillis() - startTime)
    }
}
