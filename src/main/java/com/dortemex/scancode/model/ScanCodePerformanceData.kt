package com.dortemex.scancode.model

/**
 * 一次扫码的性能数据，以Map交给性能回调
 */
data class ScanCodePerformanceData(
    val sessionID: String,
    val startTime: Long,
    val imageProcessTime: Long,
    val brightnessBefore: Float,
    val contrastBefore: Float,
    val sharpnessBefore: Float,
    val brightnessAfter: Float,
    val contrastAfter: Float,
    val sharpnessAfter: Float,
    val algorithmProcessingTime: Long,
    val algorithmOptimizationType: String,
    val memoryUsage: Long,
    val cpuUsage: Float,
    val scanStage: String,
    val scanResult: String,
    val scanCodeType: String,
    val scanResults: List<String>,
    val scanCodeTypes: List<String>,
    val scanType: String,
    val scene: String,
    val scanCodeAlgorithm: String,
    val processingTime: Long,
    val failureCode: Int,
    val failureReason: String
) {
    fun toMap(): Map<String, Any> = linkedMapOf(
        "sessionID" to sessionID,
        "startTime" to startTime,
        "imageProcessTime" to imageProcessTime,
        "brightnessBefore" to brightnessBefore,
        "contrastBefore" to contrastBefore,
        "sharpnessBefore" to sharpnessBefore,
        "brightnessAfter" to brightnessAfter,
        "contrastAfter" to contrastAfter,
        "sharpnessAfter" to sharpnessAfter,
        "algorithmProcessingTime" to algorithmProcessingTime,
        "algorithmOptimizationType" to algorithmOptimizationType,
        "memoryUsage" to memoryUsage,
        "cpuUsage" to cpuUsage,
        "scanStage" to scanStage,
        "scanResult" to scanResult,
        "scanCodeType" to scanCodeType,
        "scanResults" to scanResults,
        "scanCodeTypes" to scanCodeTypes,
        "scanType" to scanType,
        "scene" to scene,
        "scanCodeAlgorithm" to scanCodeAlgorithm,
        "processingTime" to processingTime,
        "failureCode" to failureCode,
        "failureReason" to failureReason
    )
}
