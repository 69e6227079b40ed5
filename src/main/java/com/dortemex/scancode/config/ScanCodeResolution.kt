package com.dortemex.scancode.config

/**
 * 扫码图像分辨率（预处理时长边不超过width与height中的较大者）
 */
enum class ScanCodeResolution(val width: Int, val height: Int) {
    HD(1280, 720)
}
