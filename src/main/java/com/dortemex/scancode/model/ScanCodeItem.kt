package com.dortemex.scancode.model

import android.graphics.Rect
import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeType

/**
 * 识别到的一个码：内容、码制、置信度、在图像中的位置与识别它的引擎
 */
data class ScanCodeItem(
    val value: String,
    val codeType: ScanCodeType,
    val confidence: Float,
    val frame: Rect,
    val algorithmUsed: ScanCodeAlgorithm
) {
    /** ScanKit扫描器的写法（content、algorithm） */
    constructor(content: String, codeType: ScanCodeType, confidence: Float, algorithm: ScanCodeAlgorithm, frame: Rect) :
        this(value = content, codeType = codeType, confidence = confidence, frame = frame, algorithmUsed = algorithm)
}
