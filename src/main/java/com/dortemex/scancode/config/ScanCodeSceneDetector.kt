/*
 * Takes a one-time snapshot of device conditions and hands it to the caller. The conditions are
 * battery level, charging state, power-save mode, a rough performance score and the free-heap
 * ratio, all written into one ScanCodeEnvironmentInfo. The singleton writes into that same object
 * on every run and then asks the light detector for one reading. The same object goes to the
 * completion once that reading arrives. Each system query has its own try block, so one failing
 * query leaves the values from the others and from earlier runs in place.
 */
package com.dortemex.scancode.config

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import com.dortemex.scancode.hardware.ScanCodeLightDetector
import com.dortemex.scancode.logger.ScanCodeLogger
import kotlin.math.min

/**
 * 扫码场景检测器
 * 负责单次环境检测，不需要持续监控
 */
class ScanCodeSceneDetector private constructor(private val context: Context) {

    companion object {
        private const val TAG = "ScanCodeSceneDetector"

        @Volatile
        private var instance: ScanCodeSceneDetector? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside synchronized stops two threads from each building one. Only the
         * context from the first call is kept; later contexts are ignored.
         */
        fun getInstance(context: Context): ScanCodeSceneDetector {
            return instance ?: synchronized(this) {
                instance ?: ScanCodeSceneDetector(context).also { instance = it }
            }
        }
    }

    /**
     * This is one mutable object for the singleton's whole life, so a caller holding the result of
     * an earlier detection sees later runs overwrite its fields.
     */
    private val environmentInfo = ScanCodeEnvironmentInfo()
    private val lightDetector = ScanCodeLightDetector.getInstance(context)

    /**
     * 执行一次性环境检测
     */
    fun performOneTimeEnvironmentDetection(completion: (ScanCodeEnvironmentInfo) -> Unit) {
        ScanCodeLogger.getInstance().info(TAG, "执行一次性环境检测")

        // 更新基础环境信息
        updateEnvironmentInfo()

        // 执行一次性光照检测
        lightDetector.performOneTimeLightDetection { lightLevel ->
            environmentInfo.updateLightLevel(lightLevel)
            ScanCodeLogger.getInstance().info(TAG, "一次性光照检测完成: ${String.format("%.2f", lightLevel)}")
            // This runs inside the light detector's callback. That can happen at once (no sensor,
            // or a detection already pending) or later, when a sensor event arrives.
            completion(environmentInfo)
        }
    }

    /**
     * 更新环境信息
     */
    private fun updateEnvironmentInfo() {
        // 更新电池信息
        updateBatteryInfo()

        // 更新设备性能
        updateDevicePerformance()

        // 更新内存信息
        updateMemoryInfo()
    }

    /**
     * 更新电池信息
     */
    private fun updateBatteryInfo() {
        try {
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

            // 电池电量
            val batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            // The capacity property is a percentage, so 73 is stored as 0.73.
            environmentInfo.updateBatteryLevel(batteryLevel / 100.0f)

            // 充电状态
            val status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)
            // A full battery counts as charging, so a device plugged in at 100% is not reported as
            // running on battery.
            val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                           status == BatteryManager.BATTERY_STATUS_FULL
            environmentInfo.updateChargingStatus(isCharging)

            // 省电模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                val isPowerSaveMode = powerManager.isPowerSaveMode
                // Below Android P this branch is skipped, and the low-power flag keeps whatever
                // value it already had.
                environmentInfo.updateLowPowerMode(isPowerSaveMode)
            }
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().warning(TAG, "获取电池信息失败: ${e.message}")
        }
    }

    /**
     * 更新设备性能信息
     */
    private fun updateDevicePerformance() {
        try {
            // 获取CPU核心数和内存信息来估算设备性能
            val runtime = Runtime.getRuntime()
            val availableProcessors = runtime.availableProcessors()
            val maxMemory = runtime.maxMemory()

            // 简单的性能评估算法 (0-1)
            val performanceScore = (min(availableProcessors / 8.0f, 1.0f) +
                                  min(maxMemory / (8 * 1024 * 1024 * 1024L).toFloat(), 1.0f)) / 2.0f

            // The score averages cores/8 and max heap/8 GiB, each capped at 1. For example, 4
            // cores and a 512 MiB max heap give (0.5 + 0.0625) / 2 = 0.28125.
            environmentInfo.updateDevicePerformance(performanceScore)
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().warning(TAG, "获取设备性能信息失败: ${e.message}")
        }
    }

    /**
     * 更新内存信息
     */
    private fun updateMemoryInfo() {
        try {
            val runtime = Runtime.getRuntime()
            val usedMemory = runtime.totalMemory() - runtime.freeMemory()
            // Heap the runtime has not yet claimed counts as available. For example, max 256 MiB,
            // total 64 and free 16 give used 48 and a ratio of 1 - 48/256 = 0.8125.
            val availableMemoryRatio = 1.0f - (usedMemory.toFloat() / runtime.maxMemory())
            environmentInfo.updateAvailableMemory(availableMemoryRatio)
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().warning(TAG, "获取内存信息失败: ${e.message}")
        }
    }


    /**
     * 释放资源
     */
    fun release() {
        // This stops any pending light reading and drops its callback, so an in-flight detection
        // never calls its completion. The shared light detector stays usable afterward.
        lightDetector.release()
    }
}
