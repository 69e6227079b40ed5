package com.dortemex.scancode.config

import android.content.Context
import com.dortemex.scancode.engine.AlgorithmEngineManager

/**
 * 场景配置管理：由一次环境检测的结果得出扫码场景与对应配置
 */
class ScanCodeSceneConfigManager private constructor() {

    companion object {
        const val LOW_LIGHT_LEVEL = 0.2f
        const val LOW_BATTERY_LEVEL = 0.2f
        const val LOW_PERFORMANCE = 0.3f
        const val LOW_MEMORY = 0.15f

        @Volatile
        private var instance: ScanCodeSceneConfigManager? = null

        fun getInstance(): ScanCodeSceneConfigManager {
            return instance ?: synchronized(this) {
                instance ?: ScanCodeSceneConfigManager().also { instance = it }
            }
        }
    }

    /**
     * 弱光优先（开闪光灯、提高曝光），其次省电（省电模式或低电量且未充电：降帧率），
     * 再次低性能（性能或内存不足：降帧率、只用一个引擎），否则普通场景。
     * 引擎用初始化时自动选出的引擎。
     */
    fun getSmartConfig(environmentInfo: ScanCodeEnvironmentInfo, context: Context): ScanCodeConfig {
        val base = ScanCodeConfig(algorithmEngine = AlgorithmEngineManager.selectedAlgorithm)
        return when {
            environmentInfo.lightLevel < LOW_LIGHT_LEVEL -> base.copy(
                scanScene = ScanCodeScene.LOW_LIGHT,
                cameraConfig = base.cameraConfig.copy(enableFlashlight = true, exposureCompensation = 1f, iso = 400),
                uiConfig = base.uiConfig.copy(showFlashlightButton = true)
            )
            environmentInfo.isLowPowerMode ||
                (environmentInfo.batteryLevel < LOW_BATTERY_LEVEL && !environmentInfo.isCurrentlyCharging) -> base.copy(
                scanScene = ScanCodeScene.POWER_SAVING,
                cameraConfig = base.cameraConfig.copy(frameRate = 15),
                uiConfig = base.uiConfig.copy(enableVibration = false)
            )
            environmentInfo.devicePerformance < LOW_PERFORMANCE || environmentInfo.availableMemory < LOW_MEMORY -> base.copy(
                scanScene = ScanCodeScene.LOW_PERFORMANCE,
                cameraConfig = base.cameraConfig.copy(frameRate = 20),
                algorithmConfig = base.algorithmConfig.copy(enableMultiAlgorithmStrategy = false, enableMultiFrameFusion = false)
            )
            else -> base
        }
    }
}
