/*
 * Takes a single ambient light reading and reports it as a level from 0 to 1. A request stores its
 * completion and registers a listener. The first light event normalizes the lux value, stores it,
 * fires the completion and unregisters, so each request gets one reading. With no sensor it
 * answers at once with a default chosen by power-save mode. A failed or throwing registration
 * answers with 0.5. While a request is pending, a new request gets the last stored level at once
 * instead of waiting.
 */
package com.dortemex.scancode.hardware

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.PowerManager
import com.dortemex.scancode.logger.ScanCodeLogger

/**
 * 光照检测器
 * 负责单次光照检测，不需要持续监控
 */
class ScanCodeLightDetector private constructor(private val context: Context) {

    companion object {
        private const val TAG = "ScanCodeLightDetector"
        /**
         * This is the starting stored level and the fallback when sensor registration fails or
         * throws.
         */
        private const val DEFAULT_LIGHT_LEVEL = 0.5f // 默认中等亮度

        @Volatile
        private var instance: ScanCodeLightDetector? = null

        fun getInstance(context: Context): ScanCodeLightDetector {
            return instance ?: synchronized(this) {
                instance ?: ScanCodeLightDetector(context).also { instance = it }
            }
        }
    }

    // Android传感器相关
    private val sensorManager: SensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * This is null on devices without a light sensor, and requests check for that before
     * registering.
     */
    private val lightSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)

    // 光照检测相关
    private var isDetecting = false
    /**
     * This is what overlapping requests receive. Before any reading arrives, a second request made
     * during the first detection gets 0.5.
     */
    private var currentLightLevel = DEFAULT_LIGHT_LEVEL
    /**
     * This is non-null only while a detection is pending. stopLightDetection clears it, so each
     * request completes at most once.
     */
    private var lightLevelCallback: ((Float) -> Unit)? = null

    // 光传感器监听器
    private val lightSensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            // For example, 250 lux becomes 0.25, and anything from 1000 lux up becomes 1.
            event?.takeIf { it.sensor.type == Sensor.TYPE_LIGHT }?.let { sensorEvent ->
                // 将传感器值转换为0-1范围的光照强度
                val lux = sensorEvent.values[0]
                // 光照强度转换公式：0-1000勒克斯转换为0-1范围
                val normalizedLightLevel = (lux / 1000f).coerceIn(0f, 1f)

                currentLightLevel = normalizedLightLevel
                // The completion runs before stopping, and stopping then clears the callback. A
                // late second event therefore finds no callback to invoke.
                lightLevelCallback?.invoke(normalizedLightLevel)

                // 单次检测完成后停止传感器监听
                stopLightDetection()
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            // 不处理精度变化
        }
    }

    /**
     * 智能默认光照值
     * 根据设备状态选择合适的默认值
     */
    private fun getSmartDefaultLightLevel(): Float {
        // 检查设备是否处于低电量模式
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // This default is used only when there is no light sensor. Registration failures use the
        // fixed 0.5 instead.
        return if (powerManager.isPowerSaveMode) {
            ScanCodeLogger.getInstance().info(TAG, "低电量模式，使用较低默认光照值")
            0.4f // 低电量模式下使用较低的默认光照值
        } else {
            ScanCodeLogger.getInstance().info(TAG, "使用正常默认光照值")
            0.6f // 正常情况下使用稍高的默认值
        }
    }

    /**
     * 执行一次性光照检测
     */
    fun performOneTimeLightDetection(completion: (Float) -> Unit) {
        // Only the first pending request's completion receives the new reading. This one gets the
        // stored value right away.
        if (isDetecting) {
            completion(currentLightLevel)
            return
        }

        // 检查设备是否有光传感器
        if (lightSensor == null) {
            ScanCodeLogger.getInstance().warning(TAG, "设备没有光线传感器，使用智能默认光照值")
            // isDetecting is never set on this path, so there is nothing to stop afterward.
            completion(getSmartDefaultLightLevel())
            return
        }

        // The flag and callback must be set before registering, because startLightDetection's
        // failure paths invoke lightLevelCallback.
        isDetecting = true
        lightLevelCallback = { lightLevel ->
            currentLightLevel = lightLevel
            completion(lightLevel)
        }

        // 启动光传感器检测
        startLightDetection()
    }

    /**
     * 启动光照检测
     */
    private fun startLightDetection() {
        try {
            // 注册光传感器监听器
            val registered = sensorManager.registerListener(
                lightSensorListener,
                lightSensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )

            // A false return means no events will arrive, so the request completes with 0.5 and
            // the state is reset.
            if (!registered) {
                ScanCodeLogger.getInstance().warning(TAG, "光线传感器注册失败，使用默认光照值")
                lightLevelCallback?.invoke(DEFAULT_LIGHT_LEVEL)
                stopLightDetection()
            }

        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "光照检测启动失败: ${e.message}")
            lightLevelCallback?.invoke(DEFAULT_LIGHT_LEVEL)
            stopLightDetection()
        }
    }

    /**
     * 停止光照检测
     */
    private fun stopLightDetection() {
        isDetecting = false
        lightLevelCallback = null

        // 取消传感器监听
        try {
            // Unregister errors are swallowed, so the flag and callback above stay reset even if
            // this call throws.
            sensorManager.unregisterListener(lightSensorListener, lightSensor)
        } catch (e: Exception) {
            // 忽略取消注册时的异常
        }
    }

    /**
     * 清理光照检测资源
     */
    private fun cleanupLightDetection() {
        stopLightDetection()
    }

    /**
     * 释放资源
     */
    fun release() {
        // This only cancels a pending detection. The singleton and its listener stay usable for
        // later requests.
        cleanupLightDetection()
    }
}
