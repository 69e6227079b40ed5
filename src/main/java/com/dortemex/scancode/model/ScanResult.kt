package com.dortemex.scancode.model

import android.graphics.Rect
import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeType

/**
 * 一次识别的结果
 */
sealed class ScanResult {

    /**
     * 识别成功：单码时 value/codeType/confidence 为该码；多码时 codeItems 为全部码，value 为排序后的第一个
     */
    data class Success(
        val value: String = "",
        val codeType: ScanCodeType = ScanCodeType.QR_CODE,
        val confidence: Float = 0f,
        val algorithmUsed: ScanCodeAlgorithm? = null,
        val codeItems: List<ScanCodeItem> = emptyList(),
        val totalTime: Long = 0L,
        val preprocessTime: Long = 0L,
        val algorithmTime: Long = 0L,
        val qualityBefore: ScanCodeImageQuality? = null,
        val qualityAfter: ScanCodeImageQuality? = null
    ) : ScanResult() {

        /** ScanKit扫描器的写法（content、algorithm） */
        constructor(content: String, codeType: ScanCodeType, confidence: Float, algorithm: ScanCodeAlgorithm) :
            this(value = content, codeType = codeType, confidence = confidence, algorithmUsed = algorithm)

        /** ScanKit扫描器的多码写法 */
        constructor(barcodes: List<ScanCodeItem>) : this(codeItems = barcodes)

        /** 识别到的码内容 */
        val code: String
            get() = value.ifEmpty { codeItems.firstOrNull()?.value ?: "" }

        /** 全部码；单码结果也作为一项（位置未知） */
        fun items(): List<ScanCodeItem> = codeItems.ifEmpty {
            if (value.isEmpty()) emptyList()
            else listOf(ScanCodeItem(value, codeType, confidence, Rect(), algorithmUsed ?: ScanCodeAlgorithm.ML_KIT))
        }
    }

    /**
     * 识别失败：code 为错误码（1004 未检测到、1006 引擎失败、1007 置信度不足、1008 无符合条件的码、
     * 1009 需调整焦距、1010 超时、1011 图像转换失败、1014 异常）
     */
    data class Failure(
        val code: Int,
        val message: String,
        val totalTime: Long = 0L,
        val preprocessTime: Long = 0L,
        val algorithmTime: Long = 0L,
        val qualityBefore: ScanCodeImageQuality? = null,
        val qualityAfter: ScanCodeImageQuality? = null,
        val algorithmUsed: ScanCodeAlgorithm? = null
    ) : ScanResult() {

        /** ScanKit扫描器的写法（errorCode、algorithm） */
        constructor(errorCode: Int, message: String, algorithm: ScanCodeAlgorithm) :
            this(code = errorCode, message = message, algorithmUsed = algorithm)

        val errorMessage: String
            get() = message
    }
}
