package com.dortemex.scancode.config

/**
 * 扫码算法引擎：ML Kit、华为ScanKit，或两者混合（ML Kit优先，失败时ScanKit）
 */
enum class ScanCodeAlgorithm {
    ML_KIT,
    SCAN_KIT,
    HYBRID
}
