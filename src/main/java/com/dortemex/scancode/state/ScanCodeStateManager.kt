package com.dortemex.scancode.state

import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.logger.ScanCodeLogger

/**
 * 扫码状态：当前状态、当前配置，每次状态变化记入日志
 */
class ScanCodeStateManager private constructor() {

    companion object {
        @Volatile
        private var instance: ScanCodeStateManager? = null

        fun getInstance(): ScanCodeStateManager {
            return instance ?: synchronized(this) {
                instance ?: ScanCodeStateManager().also { instance = it }
            }
        }
    }

    @Volatile
    var currentState = ScanCodeState.IDLE
        private set

    var currentConfig: ScanCodeConfig? = null
        private set

    fun reset() {
        currentState = ScanCodeState.IDLE
        currentConfig = null
    }

    fun setCurrentConfig(config: ScanCodeConfig) {
        currentConfig = config
    }

    fun transitionToState(state: ScanCodeState, reason: String) {
        ScanCodeLogger.getInstance().debug("ScanCodeStateManager", "状态: $currentState -> $state ($reason)")
        currentState = state
    }
}
