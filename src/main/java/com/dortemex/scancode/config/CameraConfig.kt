package com.dortemex.scancode.config

import java.io.Serializable

/**
 * 相机配置
 */
data class CameraConfig @JvmOverloads constructor(
    val resolution: ScanCodeResolution = ScanCodeResolution.HD,
    val frameRate: Int = 30,
    val enableAutoFocus: Boolean = true,
    val enableFlashlight: Boolean = false,
    val exposureCompensation: Float = 0f,
    val iso: Int = 100
) : Serializable
