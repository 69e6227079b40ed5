/*
 * Wraps an HmsScanAnalyzer so that camera frames (ImageProxy) and Bitmaps can be decoded through
 * suspend calls that return a ScanResult. Both public scan methods switch to Dispatchers.IO and
 * rebuild the analyzer when the configured code-type list changes. They then turn the input into
 * an MLFrame, run it through the analyzer synchronously, and map the returned HmsScan objects to a
 * Success or to a Failure with a numeric error code. The instance keeps mutable state shared
 * across calls: the analyzer, the hash of the last applied code-type list, and a running average
 * of processing time. setContext builds an analyzer with a default type set, a scan may replace
 * it, and release destroys it and leaves the field null.
 */
package com.dortemex.scancode.algorithm

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import androidx.camera.core.ImageProxy
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzer
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanResult
import com.huawei.hms.mlsdk.common.MLFrame
import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.config.ScanCodeType
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ScanResult
import android.graphics.Bitmap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 华为ScanKit扫描器
 */
class ScanKitScanner {
    
    // 华为扫描分析器（延迟配置）
    private var analyzer: HmsScanAnalyzer? = null
    private var context: Context? = null
    
    // 缓存优化相关
    private var lastConfigHash = 0
    
    // 性能监控
    private var averageProcessingTime = 0L
    /**
     * Together with averageProcessingTime, this counts scans that returned a result without
     * throwing. updatePerformanceStats uses it to keep an incremental mean in milliseconds, and
     * reset sets both back to zero.
     */
    private var scanCount = 0L
    
    /**
     * 设置Context并初始化分析器
     */
    fun setContext(context: Context) {
        this.context = context
        // Builds the analyzer with the default QR, Code 128 and Code 39 mask. The first scan may
        // replace it, because updateAnalyzerIfNeeded compares against a hash that starts at 0.
        initAnalyzer()
    }
    
    /**
     * 初始化扫描分析器
     */
    private fun initAnalyzer() {
        initAnalyzerWithConfig(null)
    }
    
    /**
     * 根据配置初始化扫描分析器
     */
    private fun initAnalyzerWithConfig(config: ScanCodeConfig?) {
        // Any exception from building the options or the analyzer is only logged. The previous
        // analyzer value, possibly null, stays in place, and the failure shows up later when
        // scanWithAnalyzer reads the field.
        try {
            // 根据配置设置支持的码制
            val supportedTypes = if (config != null) {
                // The configured types become one OR-ed bitmask. Without a config, the default
                // mask covers only three formats.
                convertToScanKitFormats(config.supportedCodeTypes)
            } else {
                // 默认支持的码制
                HmsScan.QRCODE_SCAN_TYPE or 
                HmsScan.CODE128_SCAN_TYPE or 
                HmsScan.CODE39_SCAN_TYPE
            }
            
            // 使用HmsScanAnalyzerOptions.Creator创建配置
            val options = HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(supportedTypes)
                .setPhotoMode(false) // 非拍照模式
                .create()
            
            // Replaces whatever analyzer was held. scanWithAnalyzer reads this field at call time,
            // so the next frame already uses the new type mask.
            analyzer = HmsScanAnalyzer(options)
            ScanCodeLogger.getInstance().debug(TAG, "HmsScanAnalyzer初始化成功")
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "HmsScanAnalyzer初始化失败: ${e.message}")
        }
    }
    
    /**
     * 扫描ImageProxy
     */
    suspend fun scanImage(imageProxy: ImageProxy, config: ScanCodeConfig): ScanResult {
        // The whole scan, including the blocking analyseFrame call inside scanWithAnalyzer, runs
        // on the IO dispatcher instead of the caller's dispatcher.
        return withContext(Dispatchers.IO) {
            // Exceptions escaping updateAnalyzerIfNeeded, or anything else outside the helper's
            // own try, are logged and returned as 1014. Errors inside scanWithNV21 have already
            // become 1006 there.
            try {
                val startTime = System.currentTimeMillis()
                
                // 更新分析器配置
                updateAnalyzerIfNeeded(config)
                
                // 从ImageProxy的图像解码
                val result = scanWithNV21(imageProxy, config)
                
                // Timing covers the config update and the decoding. It is recorded for every
                // returned result, Success or Failure, but skipped when an exception reaches the
                // catch below.
                val processingTime = System.currentTimeMillis() - startTime
                updatePerformanceStats(processingTime)
                
                result
            } catch (e: Exception) {
                ScanCodeLogger.getInstance().error(TAG, "扫描ImageProxy失败: ${e.message}")
                ScanResult.Failure(
                    errorCode = 1014,
                    message = "ScanKit扫描失败: ${e.message}",
                    algorithm = ScanCodeAlgorithm.SCAN_KIT
                )
            }
        }
    }
    
    /**
     * 扫描Bitmap
     */
    suspend fun scanBitmap(bitmap: Bitmap, config: ScanCodeConfig): ScanResult {
        // Same flow as scanImage, but for a Bitmap. Unlike scanImage, this catch returns 1014
        // without logging.
        return withContext(Dispatchers.IO) {
            try {
                val startTime = System.currentTimeMillis()
                
                // 更新分析器配置
                updateAnalyzerIfNeeded(config)
                
                // 从Bitmap解码
                val result = scanWithDecodeWithBitmap(bitmap, config)
                
                val processingTime = System.currentTimeMillis() - startTime
                updatePerformanceStats(processingTime)
                
                result
            } catch (e: Exception) {
                ScanResult.Failure(
                    errorCode = 1014,
                    message = "ScanKit扫描失败: ${e.message}",
                    algorithm = ScanCodeAlgorithm.SCAN_KIT
                )
            }
        }
    }
    
    /**
     * 扫描ImageProxy中的图像
     */
    private suspend fun scanWithNV21(imageProxy: ImageProxy, config: ScanCodeConfig): ScanResult {
        // Nothing here closes the ImageProxy, so closing it stays with the caller after this
        // returns.
        return try {
            // 获取Image对象
            val image = imageProxy.image
            // A null Image yields 1011 before any frame is built or analysed.
            if (image == null) {
                return ScanResult.Failure(
                    errorCode = 1011,
                    message = "无法获取图像数据",
                    algorithm = ScanCodeAlgorithm.SCAN_KIT
                )
            }
            
            // 创建MLFrame
            val mlFrame = MLFrame.fromMediaImage(image, getQuadrantFromRotation(imageProxy.imageInfo.rotationDegrees))
            
            // 使用analyzer.analyseFrame方法分析
            val result = scanWithAnalyzer(mlFrame)
            
            // 处理结果
            if (result.hmsScans != null && result.hmsScans.isNotEmpty()) {
                // 检查是否支持多码检测
                if (config.enableMultiCode) {
                    // 多码检测模式：返回所有检测到的码
                    val scanResults = mutableListOf<com.dortemex.scancode.model.ScanCodeItem>()
                    
                    // In multi-code mode, each scan with non-empty text is scored and kept only if
                    // its confidence reaches the threshold. Each kept item carries its own
                    // rectangle from getFrameFromHmsScan.
                    for (scan in result.hmsScans) {
                        if (!TextUtils.isEmpty(scan.originalValue)) {
                            // Four corner points give 4 / 4 = 1.0, so a threshold of 0.8 keeps the
                            // code. A scan without corner points scores 0.9.
                            val confidence = calculateConfidence(scan, image.width, image.height)
                            
                            // 检查置信度
                            if (confidence >= config.algorithmConfig.confidenceThreshold) {
                                val frame = getFrameFromHmsScan(scan, image.width, image.height)
                                val scanResult = com.dortemex.scancode.model.ScanCodeItem(
                                    content = scan.originalValue ?: "",
                                    codeType = getBarcodeType(scan.scanType),
                                    confidence = confidence,
                                    frame = frame,
                                    algorithm = ScanCodeAlgorithm.SCAN_KIT
                                )
                                scanResults.add(scanResult)
                            }
                        }
                    }
                    
                    // An empty list here means scans were found but none had text and a high
                    // enough score, so the result is 1007 rather than 1004.
                    if (scanResults.isNotEmpty()) {
                        ScanCodeLogger.getInstance().debug(TAG, "ScanKit多码检测成功: ${scanResults.size}个码")
                        // The explicit return leaves the try expression early. This Success
                        // carries the whole list through barcodes instead of a single content
                        // value.
                        return ScanResult.Success(
                            barcodes = scanResults
                        )
                    } else {
                        return ScanResult.Failure(
                            errorCode = 1007,
                            message = "所有检测到的码置信度都不足",
                            algorithm = ScanCodeAlgorithm.SCAN_KIT
                        )
                    }
                } else {
                    // 单码检测模式：返回第一个检测到的码
                    val firstScan = result.hmsScans[0]
                    // Single-code mode looks only at index 0. If that entry's text is empty, the
                    // result is 1004 even when later entries hold text.
                    if (!TextUtils.isEmpty(firstScan.originalValue)) {
                        // 计算置信度
                        val confidence = calculateConfidence(firstScan, image.width, image.height)
                        ScanCodeLogger.getInstance().debug(TAG, "检测到条码: ${firstScan.originalValue}, 类型: ${getBarcodeType(firstScan.scanType)}, 置信度: $confidence")
                        
                        // 检查置信度
                        if (confidence >= config.algorithmConfig.confidenceThreshold) {
                            // The comparison above is inclusive, so a confidence exactly equal to
                            // the threshold succeeds.
                            ScanResult.Success(
                                content = firstScan.originalValue ?: "",
                                codeType = getBarcodeType(firstScan.scanType),
                                confidence = confidence,
                                algorithm = ScanCodeAlgorithm.SCAN_KIT
                            )
                        } else {
                            // For example, a scan with three corner points scores 0.75, and
                            // against a threshold of 0.8 it lands here with both numbers in the
                            // message.
                            ScanResult.Failure(
                                errorCode = 1007,
                                message = "置信度不足: $confidence (阈值: ${config.algorithmConfig.confidenceThreshold})",
                                algorithm = ScanCodeAlgorithm.SCAN_KIT
                            )
                        }
                    } else {
                        ScanResult.Failure(
                            errorCode = 1004,
                            message = "未检测到条码",
                            algorithm = ScanCodeAlgorithm.SCAN_KIT
                        )
                    }
                }
            } else if (result.hmsScans != null && result.hmsScans.isNotEmpty() && TextUtils.isEmpty(result.hmsScans[0].originalValue)) {
                // 如果需要调整焦距
                val resultZoomValue = result.hmsScans[0].zoomValue
                if (resultZoomValue != 1.0) {
                    ScanCodeLogger.getInstance().debug(TAG, "需要调整焦距: $resultZoomValue")
                    // 这里需要调用相机API调整焦距，但在独立扫描器中我们无法访问相机
                    // 所以返回一个特殊错误码表示需要调整焦距
                    ScanResult.Failure(
                        errorCode = 1009,
                        message = "需要调整焦距: $resultZoomValue",
                        algorithm = ScanCodeAlgorithm.SCAN_KIT
                    )
                } else {
                    ScanResult.Failure(
                        errorCode = 1004,
                        message = "未检测到条码",
                        algorithm = ScanCodeAlgorithm.SCAN_KIT
                    )
                }
            } else {
                // Reached when the analyzer result carries no scans.
                ScanResult.Failure(
                    errorCode = 1004,
                    message = "未检测到条码",
                    algorithm = ScanCodeAlgorithm.SCAN_KIT
                )
            }
        } catch (e: Exception) {
            // scanWithAnalyzer reports an empty frame by throwing. So a frame with no codes, a
            // missing analyzer and SDK errors all end here as 1006.
            ScanCodeLogger.getInstance().error(TAG, "NV21扫描异常: ${e.message}")
            ScanResult.Failure(
                errorCode = 1006,
                message = "ScanKit扫描失败: ${e.message}",
                algorithm = ScanCodeAlgorithm.SCAN_KIT
            )
        }
    }
    
    /**
     * 使用Bitmap直接解码
     */
    private suspend fun scanWithDecodeWithBitmap(bitmap: Bitmap, config: ScanCodeConfig): ScanResult {
        // Mirrors scanWithNV21 but uses the Bitmap's dimensions. It has no null-image check, and
        // no rotation value is passed when the MLFrame is built.
        return try {
            // 创建MLFrame
            val mlFrame = MLFrame.fromBitmap(bitmap)
            
            // 使用analyzer.analyseFrame方法分析
            val result = scanWithAnalyzer(mlFrame)
            
            // 处理结果
            if (result.hmsScans != null && result.hmsScans.isNotEmpty()) {
                // 检查是否支持多码检测
                if (config.enableMultiCode) {
                    // 多码检测模式：返回所有检测到的码
                    val scanResults = mutableListOf<com.dortemex.scancode.model.ScanCodeItem>()
                    
                    for (scan in result.hmsScans) {
                        if (!TextUtils.isEmpty(scan.originalValue)) {
                            val confidence = calculateConfidence(scan, bitmap.width, bitmap.height)
                            
                            // 检查置信度
                            if (confidence >= config.algorithmConfig.confidenceThreshold) {
                                // The Bitmap size here only positions the fallback rectangle when
                                // the scan has no border rect.
                                val frame = getFrameFromHmsScan(scan, bitmap.width, bitmap.height)
                                val scanResult = com.dortemex.scancode.model.ScanCodeItem(
                                    content = scan.originalValue ?: "",
                                    codeType = getBarcodeType(scan.scanType),
                                    confidence = confidence,
                                    frame = frame,
                                    algorithm = ScanCodeAlgorithm.SCAN_KIT
                                )
                                scanResults.add(scanResult)
                            }
                        }
                    }
                    
                    if (scanResults.isNotEmpty()) {
                        ScanCodeLogger.getInstance().debug(TAG, "ScanKit多码检测成功: ${scanResults.size}个码")
                        return ScanResult.Success(
                            barcodes = scanResults
                        )
                    } else {
                        return ScanResult.Failure(
                            errorCode = 1007,
                            message = "所有检测到的码置信度都不足",
                            algorithm = ScanCodeAlgorithm.SCAN_KIT
                        )
                    }
                } else {
                    // 单码检测模式：返回第一个检测到的码
                    val firstScan = result.hmsScans[0]
                    // Same index-0 rule as the camera path: only the first scan is checked.
                    if (!TextUtils.isEmpty(firstScan.originalValue)) {
                        // 计算置信度
                        val confidence = calculateConfidence(firstScan, bitmap.width, bitmap.height)
                        ScanCodeLogger.getInstance().debug(TAG, "检测到条码: ${firstScan.originalValue}, 类型: ${getBarcodeType(firstScan.scanType)}, 置信度: $confidence")
                        
                        // 检查置信度
                        if (confidence >= config.algorithmConfig.confidenceThreshold) {
                            ScanResult.Success(
                                content = firstScan.originalValue ?: "",
                                codeType = getBarcodeType(firstScan.scanType),
                                confidence = confidence,
                                algorithm = ScanCodeAlgorithm.SCAN_KIT
                            )
                        } else {
                            ScanResult.Failure(
                                errorCode = 1007,
                                message = "置信度不足: $confidence (阈值: ${config.algorithmConfig.confidenceThreshold})",
                                algorithm = ScanCodeAlgorithm.SCAN_KIT
                            )
                        }
                    } else {
                        ScanResult.Failure(
                            errorCode = 1004,
                            message = "未检测到条码",
                            algorithm = ScanCodeAlgorithm.SCAN_KIT
                        )
                    }
                }
            } else if (result.hmsScans != null && result.hmsScans.isNotEmpty() && TextUtils.isEmpty(result.hmsScans[0].originalValue)) {
                // 如果需要调整焦距
                val resultZoomValue = result.hmsScans[0].zoomValue
                if (resultZoomValue != 1.0) {
                    ScanCodeLogger.getInstance().debug(TAG, "需要调整焦距: $resultZoomValue")
                    // 这里需要调用相机API调整焦距，但在独立扫描器中我们无法访问相机
                    // 所以返回一个特殊错误码表示需要调整焦距
                    ScanResult.Failure(
                        errorCode = 1009,
                        message = "需要调整焦距: $resultZoomValue",
                        algorithm = ScanCodeAlgorithm.SCAN_KIT
                    )
                } else {
                    ScanResult.Failure(
                        errorCode = 1004,
                        message = "未检测到条码",
                        algorithm = ScanCodeAlgorithm.SCAN_KIT
                    )
                }
            } else {
                ScanResult.Failure(
                    errorCode = 1004,
                    message = "未检测到条码",
                    algorithm = ScanCodeAlgorithm.SCAN_KIT
                )
            }
        } catch (e: Exception) {
            // As in scanWithNV21, frames with no codes, a missing analyzer and SDK exceptions all
            // become 1006 here.
            ScanCodeLogger.getInstance().error(TAG, "ScanKit扫描异常: ${e.message}")
            ScanResult.Failure(
                errorCode = 1006,
                message = "ScanKit扫描失败: ${e.message}",
                algorithm = ScanCodeAlgorithm.SCAN_KIT
            )
        }
    }
    
    /**
     * 计算置信度
     */
    private fun calculateConfidence(hmsScan: HmsScan, width: Int, height: Int): Float {
        // 根据码点数量计算置信度
        val cornerPoints = hmsScan.cornerPoints
        // The score is the corner count divided by four: 4 points give 1.0, 2 give 0.5, and more
        // than four exceed 1.0. A null or empty corner array gives a fixed 0.9.
        return if (cornerPoints != null && cornerPoints.isNotEmpty()) {
            // 基于码点数量计算置信度
            val pointCount = cornerPoints.size
            pointCount.toFloat() / 4.0f
        } else {
            // 默认返回一个合理的置信度
            0.9f
        }
    }
    
    /**
     * 获取条码类型
     */
    private fun getBarcodeType(scanType: Int): ScanCodeType {
        // Matches the scan's type value exactly against thirteen constants. Any other value maps
        // to QR_CODE.
        return when (scanType) {
            HmsScan.QRCODE_SCAN_TYPE -> ScanCodeType.QR_CODE
            HmsScan.AZTEC_SCAN_TYPE -> ScanCodeType.AZTEC
            HmsScan.CODABAR_SCAN_TYPE -> ScanCodeType.CODABAR
            HmsScan.CODE39_SCAN_TYPE -> ScanCodeType.CODE_39
            HmsScan.CODE93_SCAN_TYPE -> ScanCodeType.CODE_93
            HmsScan.CODE128_SCAN_TYPE -> ScanCodeType.CODE_128
            HmsScan.DATAMATRIX_SCAN_TYPE -> ScanCodeType.DATA_MATRIX
            HmsScan.EAN8_SCAN_TYPE -> ScanCodeType.EAN_8
            HmsScan.EAN13_SCAN_TYPE -> ScanCodeType.EAN_13
            HmsScan.ITF14_SCAN_TYPE -> ScanCodeType.ITF_14
            HmsScan.PDF417_SCAN_TYPE -> ScanCodeType.PDF417
            HmsScan.UPCCODE_A_SCAN_TYPE -> ScanCodeType.UPC_A
            HmsScan.UPCCODE_E_SCAN_TYPE -> ScanCodeType.UPC_E
            else -> ScanCodeType.QR_CODE
        }
    }
    
    /**
     * 使用分析器处理帧，结果通过挂起函数返回
     */
    private suspend fun scanWithAnalyzer(mlFrame: MLFrame): HmsScanResult {
        // analyseFrame runs synchronously inside this block, so the continuation is resumed, with
        // a value or an exception, before the block returns.
        return suspendCancellableCoroutine { continuation ->
            try {
                val currentAnalyzer = analyzer
                // The field is read once into a local, so the null check and the analyseFrame call
                // use the same instance.
                if (currentAnalyzer == null) {
                    continuation.resumeWithException(Exception("HmsScanAnalyzer未初始化"))
                    return@suspendCancellableCoroutine
                }
                
                val sparseArray = currentAnalyzer.analyseFrame(mlFrame)
                if (sparseArray != null && sparseArray.size() > 0) {
                    // 将SparseArray转换为数组
                    val hmsScans = Array(sparseArray.size()) { sparseArray.valueAt(it) }
                    val result = HmsScanResult(0, hmsScans)
                    continuation.resume(result)
                } else {
                    // A null or empty array is turned into an exception, never an empty result, so
                    // callers learn about frames with no codes through their catch blocks.
                    continuation.resumeWithException(Exception("未检测到条码"))
                }
            } catch (e: Exception) {
                continuation.resumeWithException(e)
            }
        }
    }
    
    /**
     * 将旋转角度转换为MLFrame的象限值
     */
    private fun getQuadrantFromRotation(rotationDegrees: Int): Int {
        // Maps CameraX rotation degrees to the integer that MLFrame.fromMediaImage takes: 0→1,
        // 90→0, 180→3, 270→2. Any other angle logs a warning and uses 1, the same as 0 degrees.
        return when (rotationDegrees) {
            0 -> 1
            90 -> 0
            180 -> 3
            270 -> 2
            else -> {
                ScanCodeLogger.getInstance().warning(TAG, "未知的旋转角度: $rotationDegrees，使用默认值1")
                1
            }
        }
    }
    
    /**
     * 获取扫描框（从HmsScan）
     */
    private fun getFrameFromHmsScan(hmsScan: HmsScan, width: Int, height: Int): Rect {
        // 从HmsScan获取边框信息
        val rect = hmsScan.getBorderRect()
        return if (rect != null) {
            // Copies the border rect into a new Rect, so the returned item does not share the
            // object held by the HmsScan.
            Rect(rect)
        } else {
            // 如果没有边框信息，返回默认的中心区域
            val centerX = width / 2
            val centerY = height / 2
            val size = 100 // 默认大小
            // The fallback is a 100-pixel square centred on the image. For a 640x480 image, the
            // centre is (320, 240) and the result is Rect(270, 190, 370, 290).
            Rect(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2)
        }
    }
    
    /**
     * 更新性能统计
     */
    private fun updatePerformanceStats(processingTime: Long) {
        // An incremental mean with integer division. After one 10 ms scan, a 15 ms scan gives (10
        // * 1 + 15) / 2 = 12, with the fraction dropped.
        scanCount++
        averageProcessingTime = (averageProcessingTime * (scanCount - 1) + processingTime) / scanCount
    }
    
    /**
     * 重置性能统计
     */
    fun reset() {
        // Clears only the timing statistics. The analyzer and lastConfigHash stay as they are.
        averageProcessingTime = 0L
        scanCount = 0L
    }
    
    /**
     * 更新分析器配置（如果需要）
     */
    private fun updateAnalyzerIfNeeded(config: ScanCodeConfig) {
        // Only supportedCodeTypes is hashed, so changes to other config fields never rebuild the
        // analyzer. The same types in a different order hash differently and do trigger a rebuild.
        val configHash = config.supportedCodeTypes.hashCode()
        if (configHash != lastConfigHash) {
            // 配置发生变化，重新初始化分析器
            initAnalyzerWithConfig(config)
            // The hash is stored even when initAnalyzerWithConfig only logged a failure, so the
            // same list is not rebuilt on later scans.
            lastConfigHash = configHash
            ScanCodeLogger.getInstance().debug(TAG, "已更新ScanKit分析器，支持的码类型: ${config.supportedCodeTypes.map { it.description }.joinToString(", ")}")
        }
    }
    
    /**
     * 将库定义的码制转换为ScanKit支持的格式
     */
    private fun convertToScanKitFormats(codeTypes: List<ScanCodeType>): Int {
        // Each library type adds one ScanKit flag to the mask. For example, [QR_CODE, EAN_13]
        // gives QRCODE_SCAN_TYPE or EAN13_SCAN_TYPE, and duplicates change nothing because OR-ing
        // the same flag twice has no further effect.
        var formats = 0
        codeTypes.forEach { type ->
            val format = when (type) {
                ScanCodeType.QR_CODE -> HmsScan.QRCODE_SCAN_TYPE
                ScanCodeType.CODE_128 -> HmsScan.CODE128_SCAN_TYPE
                ScanCodeType.CODE_39 -> HmsScan.CODE39_SCAN_TYPE
                ScanCodeType.CODE_93 -> HmsScan.CODE93_SCAN_TYPE
                ScanCodeType.EAN_13 -> HmsScan.EAN13_SCAN_TYPE
                ScanCodeType.EAN_8 -> HmsScan.EAN8_SCAN_TYPE
                ScanCodeType.UPC_A -> HmsScan.UPCCODE_A_SCAN_TYPE
                ScanCodeType.UPC_E -> HmsScan.UPCCODE_E_SCAN_TYPE
                ScanCodeType.DATA_MATRIX -> HmsScan.DATAMATRIX_SCAN_TYPE
                ScanCodeType.PDF417 -> HmsScan.PDF417_SCAN_TYPE
                ScanCodeType.AZTEC -> HmsScan.AZTEC_SCAN_TYPE
                ScanCodeType.ITF_14 -> HmsScan.ITF14_SCAN_TYPE
                ScanCodeType.CODABAR -> HmsScan.CODABAR_SCAN_TYPE
                else -> 0 // ScanKit不支持的类型
            }
            // Types without a ScanKit mapping contribute 0 and leave the mask unchanged.
            if (format != 0) {
                formats = formats or format
            }
        }
        
        // 如果没有有效的格式，返回默认的扫描类型
        return if (formats == 0) {
            // An empty list, or one with only unmapped types, returns the fixed value 8191 instead
            // of a zero mask.
            8191
        } else {
            formats
        }
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // destroy is called before the field is cleared. Because lastConfigHash is kept, later
        // scans fail in scanWithAnalyzer until setContext runs again or a scan arrives with a
        // differently hashed code-type list.
        try {
            analyzer?.destroy()
            analyzer = null
            ScanCodeLogger.getInstance().debug(TAG, "HmsScanAnalyzer资源释放成功")
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().warning(TAG, "释放HmsScanAnalyzer资源失败: ${e.message}")
        }
    }
    
    companion object {
        private const val TAG = "ScanKitScanner"
    }
}
