package com.dortemex.scancode.config

import java.io.Serializable

/**
 * 算法配置
 * @param confidenceThreshold 置信度阈值，低于它的码被丢弃
 * @param enableMultiCodeFusion 混合模式下两个引擎都识别成功时，按 multiCodeFusionMode 融合两者的码
 * @param multiCodeMaxCount 多码模式下最多返回的码数
 * @param multiCodeSortStrategy 多码排序策略
 * @param codeTypePriorities 码制优先级（码制名 -> 0..1），未列出的码制为0
 * @param enableMultiFrameFusion 相机扫码时同一个码需在连续两帧中出现才算成功
 * @param enableMultiAlgorithmStrategy 混合模式下两个引擎都执行（否则ML Kit失败时才用ScanKit）
 * @param maxProcessingTime 单次识别的最长耗时（毫秒），超时按失败处理
 */
data class AlgorithmConfig @JvmOverloads constructor(
    val confidenceThreshold: Float = 0.5f,
    val enableMultiCodeFusion: Boolean = false,
    val multiCodeFusionMode: FusionMode = FusionMode.UNION,
    val multiCodeMaxCount: Int = 5,
    val multiCodeSortStrategy: SortStrategy = SortStrategy.HYBRID_SCORE,
    val codeTypePriorities: Map<String, Float> = linkedMapOf(
        ScanCodeType.QR_CODE.name to 1.0f,
        ScanCodeType.CODE_128.name to 0.9f,
        ScanCodeType.DATA_MATRIX.name to 0.8f,
        ScanCodeType.EAN_13.name to 0.7f,
        ScanCodeType.CODE_39.name to 0.6f
    ),
    val enableMultiFrameFusion: Boolean = false,
    val enableMultiAlgorithmStrategy: Boolean = false,
    val maxProcessingTime: Long = 3000L
) : Serializable {

    /** UNION: 任一引擎识别到的码；INTERSECTION: 两个引擎都识别到的码 */
    enum class FusionMode { UNION, INTERSECTION }

    /** 对应 PriorityOnlyComparator、ConfidencePriorityComparator、HybridScoreComparator */
    enum class SortStrategy { PRIORITY_ONLY, CONFIDENCE_PRIORITY, HYBRID_SCORE }
}
