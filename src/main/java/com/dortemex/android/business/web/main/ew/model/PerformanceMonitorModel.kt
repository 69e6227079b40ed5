/*
 * Serializable record of one timed step: its name, its duration, the preload state, the web view
 * user agent and an optional instance id.
 */
package com.dortemex.android.business.web.main.ew.model

import java.io.Serializable

/**
 * 性能监控
 */
class PerformanceMonitorModel : Serializable {
    /**
     * 记录耗时的阶段
     */
    var step: String = ""

    /**
     * 耗时
     */
    var duration: Long = 0L

    var hasPreloaded: Boolean = false

    var webViewUA: String = ""

    var instanceId: String? = null
}
