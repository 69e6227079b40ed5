package com.dortemex.scancode.model

import android.graphics.Bitmap

/**
 * 图像预处理各步骤的图像、参数、耗时与该步图像的识别结果
 */
class ImageProcessingResult {

    data class ProcessingStep(
        val stepName: String,
        val bitmap: Bitmap,
        val paramInfo: String,
        val processingTimeMs: Long,
        val detectedCode: String?,
        val isSuccess: Boolean
    )

    val steps = mutableListOf<ProcessingStep>()

    fun addProcessingStep(
        stepName: String,
        bitmap: Bitmap,
        paramInfo: String,
        processingTimeMs: Long,
        detectedCode: String? = null,
        isSuccess: Boolean = false
    ) {
        steps.add(ProcessingStep(stepName, bitmap, paramInfo, processingTimeMs, detectedCode, isSuccess))
    }
}
