/*
 * A single process-wide engine that runs code recognition with ML Kit, ScanKit or both, then
 * filters and ranks the found codes by the config. scanBitmap chooses the engine, bounds the run
 * by maxProcessingTime and passes the result through filterScanResult. Hybrid mode calls the same
 * per-engine scans in sequence and merges their successes. The ML Kit scanner is created lazily,
 * and reset touches it only if it exists.
 */
package com.dortemex.scancode.algorithm

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.dortemex.scancode.ScanCodeManager
import com.dortemex.scancode.config.AlgorithmConfig
import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.model.ScanResult
import com.dortemex.scancode.utils.OpenCVImagePreprocessor
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 识别引擎：按配置选用ML Kit、ScanKit或混合模式识别相机帧（经OpenCV预处理）或图片，
 * 再按配置筛选、排序结果
 */
class AlgorithmEngine private constructor() {

    companion object {
        @Volatile
        private var instance: AlgorithmEngine? = null

        /**
         * Double-checked locking: the volatile field lets the fast path skip the lock once the
         * instance is set. The second check inside the lock keeps racing callers to one instance.
         */
        fun getInstance(): AlgorithmEngine {
            return instance ?: synchronized(this) {
                instance ?: AlgorithmEngine().also { instance = it }
            }
        }
    }

    /**
     * Kept as a Lazy so reset can call isInitialized without forcing creation.
     */
    private val mlKitScannerLazy = lazy { MLKitScanner() }

    /** 首次使用时创建：ML Kit未初始化时创建会抛异常，由调用处按识别失败处理 */
    internal val mlKitScanner: MLKitScanner by mlKitScannerLazy
    internal val scanKitScanner = ScanKitScanner()
    internal val opencvImagePreprocessor = OpenCVImagePreprocessor.getInstance()

    /** 识别一帧相机图像 */
    suspend fun scanImage(imageProxy: ImageProxy, config: ScanCodeConfig): ScanResult = scanImageBody(imageProxy, config)

    /** 识别一张图片（不做预处理），超过 maxProcessingTime 按超时失败 */
    suspend fun scanBitmap(bitmap: Bitmap, config: ScanCodeConfig): ScanResult {
        val startTime = System.currentTimeMillis()
        // On expiry, the result is a timeout failure carrying the elapsed time. That failure still
        // goes through filterScanResult and comes back unchanged.
        val result = withTimeoutOrNull(config.algorithmConfig.maxProcessingTime) {
            when (config.algorithmEngine) {
                ScanCodeAlgorithm.ML_KIT -> scanWithMlKit(bitmap, config, startTime)
                ScanCodeAlgorithm.SCAN_KIT -> scanWithScanKit(bitmap, config, startTime)
                ScanCodeAlgorithm.HYBRID -> scanWithHybridMode(bitmap, config, startTime)
            }
        } ?: ScanResult.Failure(1010, "识别超时", System.currentTimeMillis() - startTime)
        return filterScanResult(result, config)
    }

    /** 记下识别用的图像与配置，供 ScanCodeManager.getLastScannedImage 取用 */
    internal fun saveScannedImage(bitmap: Bitmap, config: ScanCodeConfig) {
        ScanCodeManager.getInstance().setLastScannedImage(bitmap)
        ScanCodeManager.getInstance().setLastScannedConfig(config)
    }

    /**
     * 混合模式：默认ML Kit优先、失败再用ScanKit；开启多算法策略时两者都执行，
     * 都成功且开启多码融合时按融合方式合并两者的码，否则取先成功者
     */
    internal suspend fun scanWithHybridMode(bitmap: Bitmap, config: ScanCodeConfig, startTime: Long): ScanResult {
        val algorithmConfig = config.algorithmConfig
        val mlKitResult = scanWithMlKit(bitmap, config, startTime)
        // Without the multi-algorithm strategy, an ML Kit success returns at once and ScanKit
        // never runs.
        if (!algorithmConfig.enableMultiAlgorithmStrategy && mlKitResult is ScanResult.Success) {
            return mlKitResult
        }
        val scanKitResult = scanWithScanKit(bitmap, config, startTime)
        val successes = listOf(mlKitResult, scanKitResult).filterIsInstance<ScanResult.Success>()
        if (successes.isEmpty()) {
            // When both engines fail, ScanKit's failure is returned, so its code and message reach
            // the caller.
            return scanKitResult
        }
        // Because of list order, ML Kit's success wins over ScanKit's when fusion is off.
        if (!algorithmConfig.enableMultiCodeFusion || successes.size == 1) {
            return successes.first()
        }
        val first = successes[0].items()
        val second = successes[1].items()
        val fused = when (algorithmConfig.multiCodeFusionMode) {
            // Union keeps the first item for each value, which is ML Kit's when both engines read
            // it. For example, {A,B} and {B,C} give A, B, C under union and only B under
            // intersection.
            AlgorithmConfig.FusionMode.UNION -> (first + second).distinctBy { it.value }
            AlgorithmConfig.FusionMode.INTERSECTION -> first.filter { item -> second.any { it.value == item.value } }
        }
        return if (fused.isEmpty()) {
            // An empty fusion becomes a failure rather than a success without codes.
            ScanResult.Failure(1008, "两个引擎的识别结果不一致", System.currentTimeMillis() - startTime, algorithmUsed = ScanCodeAlgorithm.HYBRID)
        } else {
            ScanResult.Success(codeItems = fused, algorithmUsed = ScanCodeAlgorithm.HYBRID)
        }
    }

    /**
     * 只保留支持的码制；多码时按排序策略排序并截取 multiCodeMaxCount 个，排第一的码作为结果的码
     */
    internal fun filterScanResult(result: ScanResult, config: ScanCodeConfig): ScanResult {
        if (result !is ScanResult.Success) {
            return result
        }
        // Codes with an empty value are dropped here along with unsupported types, before any
        // sorting.
        val items = result.items().filter { it.codeType in config.supportedCodeTypes && it.value.isNotEmpty() }
        if (items.isEmpty()) {
            // The original time and engine are kept, so the failure still reports what ran.
            return ScanResult.Failure(1008, "没有符合条件的码", result.totalTime, algorithmUsed = result.algorithmUsed)
        }
        val priorities = config.algorithmConfig.codeTypePriorities
        val comparator = when (config.algorithmConfig.multiCodeSortStrategy) {
            AlgorithmConfig.SortStrategy.PRIORITY_ONLY -> PriorityOnlyComparator(priorities)
            AlgorithmConfig.SortStrategy.CONFIDENCE_PRIORITY -> ConfidencePriorityComparator(priorities)
            AlgorithmConfig.SortStrategy.HYBRID_SCORE -> HybridScoreComparator(priorities)
        }
        val sorted = if (config.enableMultiCode) {
            // The cap is at least 1, so a zero or negative multiCodeMaxCount still returns one
            // code.
            items.sortedWith(comparator).take(config.algorithmConfig.multiCodeMaxCount.coerceAtLeast(1))
        } else {
            // Single-code mode skips sorting and keeps the first item in engine order.
            items.take(1)
        }
        val best = sorted.first()
        // The best code's value, type and confidence become the result's top-level fields, next to
        // the sorted list.
        return result.copy(value = best.value, codeType = best.codeType, confidence = best.confidence, codeItems = sorted)
    }

    /** 清除各引擎的识别统计 */
    fun reset() {
        scanKitScanner.reset()
        // Avoids creating the ML Kit scanner only to reset it, since creating it can throw when ML
        // Kit isn't initialized.
        if (mlKitScannerLazy.isInitialized()) {
            mlKitScanner.reset()
        }
    }
}
