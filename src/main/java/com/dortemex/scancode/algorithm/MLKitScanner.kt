/*
 * Wraps an ML Kit barcode client so that camera frames or bitmaps become a ScanResult. Both public
 * scan methods switch to the IO dispatcher and rebuild the client if the list of supported code
 * types has changed. They then wrap the image as an InputImage and hand it to scanWithMLKit, which
 * turns ML Kit's asynchronous task callbacks into a suspending result. Each scan that completes
 * updates a running average of its time. The active client, the config hash and the statistics are
 * instance fields shared by every call, and release closes the client that is active when it is
 * called.
 */
package com.dortemex.scancode.algorithm

import android.graphics.Bitmap
import android.graphics.Rect
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.config.ScanCodeType
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ScanCodeItem
import com.dortemex.scancode.model.ScanResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * ML Kit 条码扫描器实现
 * 
 * 使用Google ML Kit进行条码扫描
 */
class MLKitScanner {
    
    /**
     * This client is built without options. It is replaced by updateScannerIfNeeded the first time
     * a config's type-list hash differs from lastConfigHash.
     */
    private var currentScanner: BarcodeScanner = BarcodeScanning.getClient()
    /**
     * Starts at 0, so the first config whose list hash is not 0 replaces the default client.
     */
    private var lastConfigHash: Int = 0
    
    // 性能统计
    private var scanCount = 0L
    /**
     * Whole milliseconds, kept by integer division in updatePerformanceStats.
     */
    private var averageProcessingTime = 0L
    
    /**
     * 扫描ImageProxy中的条码
     */
    suspend fun scanImage(
        imageProxy: ImageProxy,
        config: ScanCodeConfig
    ): ScanResult = withContext(Dispatchers.IO) {
        try {
            val startTime = System.currentTimeMillis()
            
            // 更新扫描器配置（如果需要）
            updateScannerIfNeeded(config)
            
            // If the proxy has no image, the `!!` throws. The catch below turns that into the same
            // 1014 failure as any other exception.
            val mediaImage = imageProxy.image!!
            // The frame's rotation is passed along so that ML Kit reads the frame upright.
            val inputImage = InputImage.fromMediaImage(
                mediaImage, 
                imageProxy.imageInfo.rotationDegrees
            )
            
            val result = scanWithMLKit(inputImage, config)
            
            // The measured time includes any client rebuild done by updateScannerIfNeeded, not
            // just detection.
            val processingTime = System.currentTimeMillis() - startTime
            updatePerformanceStats(processingTime)
            
            result
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("MLKitScanner", "扫描ImageProxy失败: ${e.message}")
            ScanResult.Failure(
                code = 1014,
                message = "ML Kit扫描失败: ${e.message}",
                algorithmUsed = ScanCodeAlgorithm.ML_KIT
            )
        }
    }
    
    /**
     * 扫描Bitmap中的条码
     */
    suspend fun scanBitmap(
        bitmap: Bitmap,
        config: ScanCodeConfig
    ): ScanResult = withContext(Dispatchers.IO) {
        try {
            ScanCodeLogger.getInstance().debug("MLKitScanner", "开始ML Kit扫描，图像尺寸: ${bitmap.width}x${bitmap.height}")
            val startTime = System.currentTimeMillis()
            
            // 更新扫描器配置（如果需要）
            updateScannerIfNeeded(config)
            
            // A rotation of 0 means the bitmap is taken to be already upright.
            val inputImage = InputImage.fromBitmap(bitmap, 0)
            ScanCodeLogger.getInstance().debug("MLKitScanner", "创建InputImage成功")
            
            val result = scanWithMLKit(inputImage, config)
            
            val processingTime = System.currentTimeMillis() - startTime
            updatePerformanceStats(processingTime)
            
            ScanCodeLogger.getInstance().debug("MLKitScanner", "ML Kit扫描完成，结果: $result")
            result
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("MLKitScanner", "ML Kit扫描异常: ${e.message}")
            ScanResult.Failure(
                code = 1014,
                message = "ML Kit扫描失败: ${e.message}",
                algorithmUsed = ScanCodeAlgorithm.ML_KIT
            )
        }
    }
    
    /**
     * 使用ML Kit执行扫描
     */
    private suspend fun scanWithMLKit(
        image: InputImage,
        config: ScanCodeConfig
    ): ScanResult = suspendCancellableCoroutine { continuation ->
        ScanCodeLogger.getInstance().debug("MLKitScanner", "开始ML Kit处理图像")
        
        // The coroutine is resumed exactly once, by either the success listener or the failure
        // listener. No cancellation handler is registered, so cancelling the caller does not stop
        // the ML Kit task. The result codes used here are 1004 for no barcode found, 1007 for too
        // low a confidence, and 1006 for a failed task.
        currentScanner.process(image)
            .addOnSuccessListener { barcodes ->
                ScanCodeLogger.getInstance().debug("MLKitScanner", "ML Kit处理成功，检测到 ${barcodes.size} 个条码")
                
                if (barcodes.isNotEmpty()) {
                    if (config.enableMultiCode) {
                        ScanCodeLogger.getInstance().debug("MLKitScanner", "启用多码检测模式，置信度阈值: ${config.algorithmConfig.confidenceThreshold}")
                        
                        // 过滤出满足置信度阈值的码
                        val validCodes = barcodes.mapNotNull { barcode ->
                            val confidence = calculateConfidence(barcode, image)
                            ScanCodeLogger.getInstance().debug("MLKitScanner", "码: ${barcode.rawValue}, 置信度: $confidence, 阈值: ${config.algorithmConfig.confidenceThreshold}, 通过: ${confidence >= config.algorithmConfig.confidenceThreshold}")
                            if (confidence >= config.algorithmConfig.confidenceThreshold) {
                                ScanCodeItem(
                                    value = barcode.rawValue ?: "",
                                    codeType = getBarcodeType(barcode.format),
                                    confidence = confidence,
                                    frame = getFrameFromBarcode(barcode, image),
                                    algorithmUsed = ScanCodeAlgorithm.ML_KIT
                                )
                            } else {
                                null
                            }
                        }
                        
                        if (validCodes.isNotEmpty()) {
                            val result = ScanResult.Success(codeItems = validCodes)
                            ScanCodeLogger.getInstance().debug("MLKitScanner", "ML Kit多码检测成功: ${validCodes.size}个码")
                            continuation.resume(result)
                        } else {
                            val result = ScanResult.Failure(
                                code = 1007,
                                message = "所有检测到的码置信度都不足",
                                algorithmUsed = ScanCodeAlgorithm.ML_KIT
                            )
                            ScanCodeLogger.getInstance().debug("MLKitScanner", "所有检测到的码置信度都不足: $result")
                            continuation.resume(result)
                        }
                    } else {
                        // 单码模式：返回第一个结果
                        val firstBarcode = barcodes.first()
                        val confidence = calculateConfidence(firstBarcode, image)
                        
                        ScanCodeLogger.getInstance().debug("MLKitScanner", "检测到条码: ${firstBarcode.rawValue}, 类型: ${getBarcodeType(firstBarcode.format)}, 置信度: $confidence")
                        
                        if (confidence >= config.algorithmConfig.confidenceThreshold) {
                            // Unlike the multi-code path, this result carries no detection frame.
                            val result = ScanResult.Success(
                                value = firstBarcode.rawValue ?: "",
                                codeType = getBarcodeType(firstBarcode.format),
                                confidence = confidence,
                                algorithmUsed = ScanCodeAlgorithm.ML_KIT
                            )
                            ScanCodeLogger.getInstance().debug("MLKitScanner", "扫码成功: $result")
                            continuation.resume(result)
                        } else {
                            val result = ScanResult.Failure(
                                code = 1007,
                                message = "置信度不足: $confidence (阈值: ${config.algorithmConfig.confidenceThreshold})",
                                algorithmUsed = ScanCodeAlgorithm.ML_KIT
                            )
                            ScanCodeLogger.getInstance().debug("MLKitScanner", "置信度不足: $result")
                            continuation.resume(result)
                        }
                    }
                } else {
                    val result = ScanResult.Failure(
                        code = 1004,
                        message = "未检测到条码",
                        algorithmUsed = ScanCodeAlgorithm.ML_KIT
                    )
                    ScanCodeLogger.getInstance().debug("MLKitScanner", "未检测到条码: $result")
                    continuation.resume(result)
                }
            }
            .addOnFailureListener { exception ->
                ScanCodeLogger.getInstance().error("MLKitScanner", "ML Kit处理失败: ${exception.message}")
                val result = ScanResult.Failure(
                    code = 1006,
                    message = "ML Kit处理失败: ${exception.message}",
                    algorithmUsed = ScanCodeAlgorithm.ML_KIT
                )
                continuation.resume(result)
            }
    }
    
    /**
     * 计算条码的置信度
     */
    private fun calculateConfidence(barcode: Barcode, image: InputImage): Float {
        // For a code that has corner points, the confidence is the corner count divided by 4. Four
        // corners give 1.0 and three give 0.75. A code without corners gets a fixed 0.9, so any
        // threshold above 0.9 rejects it, while a four-corner code passes any threshold up to 1.0.
        val cornerPoints = barcode.cornerPoints
        if (cornerPoints == null || cornerPoints.isEmpty()) {
            return 0.9f // 默认高置信度
        }
        
        // 按检测到的角点数量估算置信度
        return cornerPoints.size / 4.0f
    }
    
    /**
     * 转换ML Kit条码格式为ScanCodeType
     */
    private fun getBarcodeType(format: Int): ScanCodeType {
        // A format not listed here, such as an unknown one, is reported as QR_CODE.
        return when (format) {
            Barcode.FORMAT_QR_CODE -> ScanCodeType.QR_CODE
            Barcode.FORMAT_CODE_128 -> ScanCodeType.CODE_128
            Barcode.FORMAT_CODE_39 -> ScanCodeType.CODE_39
            Barcode.FORMAT_CODE_93 -> ScanCodeType.CODE_93
            Barcode.FORMAT_EAN_13 -> ScanCodeType.EAN_13
            Barcode.FORMAT_EAN_8 -> ScanCodeType.EAN_8
            Barcode.FORMAT_UPC_A -> ScanCodeType.UPC_A
            Barcode.FORMAT_UPC_E -> ScanCodeType.UPC_E
            Barcode.FORMAT_DATA_MATRIX -> ScanCodeType.DATA_MATRIX
            Barcode.FORMAT_PDF417 -> ScanCodeType.PDF417
            Barcode.FORMAT_AZTEC -> ScanCodeType.AZTEC
            // ML Kit's generic ITF format is reported as ITF_14.
            Barcode.FORMAT_ITF -> ScanCodeType.ITF_14
            Barcode.FORMAT_CODABAR -> ScanCodeType.CODABAR
            else -> ScanCodeType.QR_CODE
        }
    }
    
    /**
     * 从条码获取检测框
     */
    private fun getFrameFromBarcode(barcode: Barcode, image: InputImage): Rect {
        val boundingBox = barcode.boundingBox
        // The bounding box is copied into a new Rect, so callers do not hold the barcode's own
        // instance.
        return if (boundingBox != null) {
            Rect(boundingBox)
        } else {
            // 如果没有边界框，创建一个默认的
            val centerX = image.width / 2
            val centerY = image.height / 2
            val size = 100
            Rect(centerX - size/2, centerY - size/2, centerX + size/2, centerY + size/2)
        }
    }
    
    /**
     * 更新性能统计
     */
    private fun updatePerformanceStats(processingTime: Long) {
        // This is an incremental mean using Long integer division. With an average of 10 over 2
        // scans and a new time of 16, the count becomes 3 and the average becomes (10*2+16)/3 =
        // 12.
        scanCount++
        averageProcessingTime = ((averageProcessingTime * (scanCount - 1)) + processingTime) / scanCount
    }
    
    /**
     * 重置性能统计
     */
    fun reset() {
        // Only the statistics are cleared. The active ML Kit client and lastConfigHash stay as
        // they are.
        scanCount = 0
        averageProcessingTime = 0
    }
    
    /**
     * 根据配置更新扫描器
     */
    private fun updateScannerIfNeeded(config: ScanCodeConfig) {
        // Only the supported-type list is hashed, so a change to other config fields, such as the
        // threshold or the multi-code flag, never rebuilds the client. A list's hash depends on
        // its order, so reordering the same types does trigger a rebuild.
        val configHash = config.supportedCodeTypes.hashCode()
        
        if (configHash != lastConfigHash) {
            val mlKitFormats = convertToMLKitFormats(config.supportedCodeTypes)
            val options = BarcodeScannerOptions.Builder()
                .setBarcodeFormats(mlKitFormats)
                .build()
            
            // 关闭旧扫描器
            currentScanner.close()
            
            // 创建新扫描器
            currentScanner = BarcodeScanning.getClient(options)
            lastConfigHash = configHash
            
            ScanCodeLogger.getInstance().debug(
                "MLKitScanner", 
                "已更新ML Kit扫描器，支持的码类型: ${config.supportedCodeTypes.map { it.description }.joinToString(", ")}"
            )
        }
    }
    
    /**
     * 将ScanCodeType列表转换为ML Kit格式
     */
    private fun convertToMLKitFormats(codeTypes: List<ScanCodeType>): Int {
        // The format flags are combined with bitwise OR. A duplicate type adds nothing, a type
        // without a mapping adds 0, and an empty list yields 0.
        var formats = 0
        
        codeTypes.forEach { codeType ->
            formats = formats or when (codeType) {
                ScanCodeType.QR_CODE -> Barcode.FORMAT_QR_CODE
                ScanCodeType.CODE_128 -> Barcode.FORMAT_CODE_128
                ScanCodeType.CODE_39 -> Barcode.FORMAT_CODE_39
                ScanCodeType.CODE_93 -> Barcode.FORMAT_CODE_93
                ScanCodeType.EAN_13 -> Barcode.FORMAT_EAN_13
                ScanCodeType.EAN_8 -> Barcode.FORMAT_EAN_8
                ScanCodeType.UPC_A -> Barcode.FORMAT_UPC_A
                ScanCodeType.UPC_E -> Barcode.FORMAT_UPC_E
                ScanCodeType.DATA_MATRIX -> Barcode.FORMAT_DATA_MATRIX
                ScanCodeType.PDF417 -> Barcode.FORMAT_PDF417
                ScanCodeType.AZTEC -> Barcode.FORMAT_AZTEC
                ScanCodeType.ITF_14 -> Barcode.FORMAT_ITF
                ScanCodeType.CODABAR -> Barcode.FORMAT_CODABAR
                else -> 0
            }
        }
        
        return formats
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // A new client is created only when a later config's type-list hash differs from the last
        // one seen. Otherwise, after this call the field still points at the client that was
        // closed here.
        currentScanner.close()
    }
}
