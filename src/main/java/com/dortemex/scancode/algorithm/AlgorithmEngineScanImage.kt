/*
 * Scans one camera frame from start to finish: it converts the ImageProxy to a bitmap, saves it,
 * rates its quality, preprocesses it with OpenCV, rates it again, and then passes the processed
 * bitmap to the scanner that config.algorithmEngine selects. Timings for preprocessing, the
 * algorithm and the whole run, together with both quality scores, are copied onto Success or
 * Failure results before filterScanResult produces the returned value. Any exception becomes a
 * failure with code 1014.
 */
package com.dortemex.scancode.algorithm

import androidx.camera.core.ImageProxy

import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ScanResult
import com.dortemex.scancode.utils.ImageUtils
import com.dortemex.scancode.utils.ScanCodeImageQualityAnalyzer

/**
 * 扫描ImageProxy
 * @param imageProxy 摄像头帧
 * @param config 扫描配置
 * @return 扫描结果
 */
internal suspend fun AlgorithmEngine.scanImageBody(
    imageProxy: ImageProxy,
    config: ScanCodeConfig
): ScanResult {
    return try {
        val startTime = System.currentTimeMillis()
        
        // 转换ImageProxy为Bitmap
        val bitmap = ImageUtils.imageProxyToBitmap(imageProxy) ?: run {
            ScanCodeLogger.getInstance().error("AlgorithmEngine", "ImageProxy转Bitmap失败")
            // This return exits scanImageBody itself, not just the run block, so a failed
            // conversion skips saving, preprocessing and filtering, and the failure carries no
            // timing.
            return ScanResult.Failure(1011, "图像转换失败")
        }

        // 保存扫码图片
        saveScannedImage(bitmap, config)

        // 图像预处理
        val preprocessStartTime = System.currentTimeMillis()
        
        // 评估原始图像质量
        val originalQuality = ScanCodeImageQualityAnalyzer.evaluateImageQuality(bitmap)
        
        // 使用OpenCV进行预处理
        val preprocessedBitmap = opencvImagePreprocessor.preprocessImageWithOpenCV(bitmap, config)
        
        // 评估预处理后图像质量
        val preprocessedQuality = ScanCodeImageQualityAnalyzer.evaluateImageQuality(preprocessedBitmap)
        
        // The measured span covers both quality evaluations as well as the OpenCV step.
        val preprocessTime = System.currentTimeMillis() - preprocessStartTime
        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "图像预处理完成，耗时: ${preprocessTime}ms")
        
        // 根据配置选择扫描算法
        val algorithmStartTime = System.currentTimeMillis()
        val result = when (config.algorithmEngine) {
            ScanCodeAlgorithm.ML_KIT -> {
                // 使用ML Kit扫描
                mlKitScanner.scanBitmap(preprocessedBitmap, config)
            }
            ScanCodeAlgorithm.SCAN_KIT -> {
                // 使用HMS Scan Kit扫描
                scanKitScanner.scanBitmap(preprocessedBitmap, config)
            }
            // Hybrid mode receives the overall startTime taken before conversion, not
            // algorithmStartTime.
            ScanCodeAlgorithm.HYBRID -> {
                // 混合模式扫描
                scanWithHybridMode(preprocessedBitmap, config, startTime)
            }
        }
        
        val algorithmTime = System.currentTimeMillis() - algorithmStartTime
        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "算法处理完成，耗时: ${algorithmTime}ms")
        
        val totalTime = System.currentTimeMillis() - startTime
        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "总扫描完成，耗时: ${totalTime}ms")
        
        // Both result kinds are copied in the same way; any other ScanResult kind passes through
        // without timings or quality scores.
        val resultWithPerformance = when (result) {
            is ScanResult.Success -> result.copy(
                totalTime = totalTime,
                preprocessTime = preprocessTime,
                algorithmTime = algorithmTime,
                qualityBefore = originalQuality,
                qualityAfter = preprocessedQuality
            )
            is ScanResult.Failure -> result.copy(
                totalTime = totalTime,
                preprocessTime = preprocessTime,
                algorithmTime = algorithmTime,
                qualityBefore = originalQuality,
                qualityAfter = preprocessedQuality
            )
            else -> result
        }
        // The filter sees the result after timings are attached, and its output is what the
        // function returns.
        filterScanResult(resultWithPerformance, config)
    } catch (e: Exception) {
        ScanCodeLogger.getInstance().error("AlgorithmEngine", "扫描异常: ${e.message}")
        // Exceptions thrown by the scanners or by filterScanResult also land here and bypass the
        // filter.
        ScanResult.Failure(1014, "扫描失败: ${e.message}")
    }
}
