package com.dortemex.scancode.model

/**
 * 图像质量评分（0..1）
 */
data class ScanCodeImageQuality(
    val brightnessScore: Float,
    val contrastScore: Float,
    val sharpnessScore: Float
)
