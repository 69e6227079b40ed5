package com.dortemex.scancode.engine

import android.content.Context
import com.dortemex.scancode.algorithm.AlgorithmEngine
import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.logger.ScanCodeLogger
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.huawei.hms.ml.scan.HmsScanAnalyzer
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 识别引擎的初始化与自动选择：两个引擎都可用时用混合模式，否则用可用的那个
 */
object AlgorithmEngineManager {

    private const val TAG = "AlgorithmEngineManager"

    /** 自动选出的引擎（智能配置使用） */
    @Volatile
    var selectedAlgorithm: ScanCodeAlgorithm = ScanCodeAlgorithm.ML_KIT
        private set

    suspend fun initializeWithAutoSelect(context: Context): Boolean = withContext(Dispatchers.Default) {
        // ML Kit needs its context, which its init provider sets up when the app starts.
        val mlKitAvailable = runCatching { BarcodeScanning.getClient().close() }.isSuccess
        val scanKitAvailable = runCatching {
            HmsScanAnalyzer(HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create()).run {
                isAvailable.also { destroy() }
            }
        }.getOrDefault(false)
        if (scanKitAvailable) {
            AlgorithmEngine.getInstance().scanKitScanner.setContext(context.applicationContext)
        }
        ScanCodeLogger.getInstance().info(TAG, "引擎可用性: ML Kit=$mlKitAvailable, ScanKit=$scanKitAvailable")
        selectedAlgorithm = when {
            mlKitAvailable && scanKitAvailable -> ScanCodeAlgorithm.HYBRID
            mlKitAvailable -> ScanCodeAlgorithm.ML_KIT
            scanKitAvailable -> ScanCodeAlgorithm.SCAN_KIT
            else -> return@withContext false
        }
        true
    }
}
