package com.dortemex.scancode.callback

/**
 * 性能数据回调（ScanCodePerformanceData.toMap() 的内容）
 */
interface PerformanceCallback {
    fun onPerformance(data: Map<String, Any>)
}
