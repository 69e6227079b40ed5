package com.dortemex.scancode.config

/**
 * 扫码场景，由环境检测得出（见 ScanCodeSceneConfigManager.getSmartConfig）
 */
enum class ScanCodeScene(val description: String) {
    NORMAL("普通场景"),
    LOW_LIGHT("弱光场景"),
    POWER_SAVING("省电场景"),
    LOW_PERFORMANCE("低性能设备场景")
}
