package com.dortemex.scancode.config

/**
 * 一次环境检测的结果（光照、电量、设备性能、内存，均为0..1）
 */
class ScanCodeEnvironmentInfo {
    var lightLevel = 0.5f
        private set
    var batteryLevel = 1f
        private set
    var isCurrentlyCharging = false
        private set
    var isLowPowerMode = false
        private set
    var devicePerformance = 0.5f
        private set
    var availableMemory = 1f
        private set

    fun updateLightLevel(level: Float) { lightLevel = level }
    fun updateBatteryLevel(level: Float) { batteryLevel = level }
    fun updateChargingStatus(charging: Boolean) { isCurrentlyCharging = charging }
    fun updateLowPowerMode(lowPower: Boolean) { isLowPowerMode = lowPower }
    fun updateDevicePerformance(score: Float) { devicePerformance = score }
    fun updateAvailableMemory(ratio: Float) { availableMemory = ratio }
}
