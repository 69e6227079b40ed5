/*
 * Builds environment snapshots with one value changed at a time and asks the shared scene manager
 * for a smart config, checking the chosen scene and a setting it brings. A second test sets the
 * platform's battery and power services through Robolectric shadows and lets the scene detector
 * read them once. It then feeds the detector's result back into the manager.
 */
package com.dortemex.scancode.config

import android.content.Context
import android.os.BatteryManager
import android.os.PowerManager
import com.dortemex.scancode.hardware.ScanCodeLightDetector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Scene detection: the device's state is read once and the smart config follows the first
 * matching scene (low light, then power saving, then low performance).
 */
@RunWith(RobolectricTestRunner::class)
class ScanCodeSceneDetectionTest {

    private val manager = ScanCodeSceneConfigManager.getInstance()
    private val context: Context = RuntimeEnvironment.getApplication()

    /** the detectors keep the context they were first made with: start each test afresh */
    @Before
    fun freshDetectors() {
        for (type in listOf(ScanCodeSceneDetector::class.java, ScanCodeLightDetector::class.java)) {
            // Clears each class's static instance field by reflection, so the next getInstance
            // call builds a new object with this test's context.
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * The defaults describe a normal device: enough light, 80 % battery, not charging, no power
     * saving, good performance and memory. Each case overrides only what it tests.
     */
    private fun info(light: Float = 0.6f, battery: Float = 0.8f, charging: Boolean = false, lowPower: Boolean = false,
                     performance: Float = 0.8f, memory: Float = 0.8f) = ScanCodeEnvironmentInfo().apply {
        updateLightLevel(light); updateBatteryLevel(battery); updateChargingStatus(charging)
        updateLowPowerMode(lowPower); updateDevicePerformance(performance); updateAvailableMemory(memory)
    }

    @Test
    fun theFirstMatchingSceneDecidesTheConfig() {
        // Low light and low battery together: low light wins because it is checked first.
        val dark = manager.getSmartConfig(info(light = 0.1f, battery = 0.1f), context)
        assertEquals(ScanCodeScene.LOW_LIGHT, dark.scanScene)
        assertTrue(dark.cameraConfig.enableFlashlight)

        val lowBattery = manager.getSmartConfig(info(battery = 0.1f), context)
        assertEquals(ScanCodeScene.POWER_SAVING, lowBattery.scanScene)
        assertEquals(15, lowBattery.cameraConfig.frameRate)
        // The same low battery while charging is no longer a power-saving scene.
        assertEquals(ScanCodeScene.NORMAL, manager.getSmartConfig(info(battery = 0.1f, charging = true), context).scanScene)
        assertEquals(ScanCodeScene.POWER_SAVING, manager.getSmartConfig(info(lowPower = true), context).scanScene)

        // Low memory alone picks the low-performance scene.
        assertEquals(ScanCodeScene.LOW_PERFORMANCE, manager.getSmartConfig(info(memory = 0.1f), context).scanScene)
        assertEquals(ScanCodeScene.NORMAL, manager.getSmartConfig(info(), context).scanScene)
    }

    @Test
    fun theDetectorReadsBatteryAndPowerSaving() {
        val battery = shadowOf(context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 85)
        // A full battery counts as charging, as the assertion on isCurrentlyCharging shows.
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_FULL)
        shadowOf(context.getSystemService(Context.POWER_SERVICE) as PowerManager).setIsPowerSaveMode(true)

        var detected: ScanCodeEnvironmentInfo? = null
        // The result is read right after this call, so the callback must run before the call
        // returns.
        ScanCodeSceneDetector.getInstance(context).performOneTimeEnvironmentDetection { detected = it }

        val info = detected!!
        // Capacity 85 becomes a battery level of 0.85.
        assertEquals(0.85f, info.batteryLevel, 0.001f)
        assertTrue(info.isCurrentlyCharging)
        assertTrue(info.isLowPowerMode)
        // no light sensor here: the power-saving default
        assertEquals(0.4f, info.lightLevel, 0.001f)
        assertEquals(ScanCodeScene.POWER_SAVING, manager.getSmartConfig(info, context).scanScene)
    }
}
