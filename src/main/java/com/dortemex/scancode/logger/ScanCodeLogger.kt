/*
 * Keeps one shared logger that stamps each message with the time, its level and the current
 * session ID. It prints the message to standard output only while debug mode is on, and passes it
 * to the log callback if one is set. startSession supplies the session ID and start time that
 * formatLogMessage, endSession and recordScanPerformance later read. recordScanPerformance packs
 * its arguments and these session fields into a ScanCodePerformanceData and hands its map form to
 * the performance callback.
 */
package com.dortemex.scancode.logger

import com.dortemex.scancode.callback.PerformanceCallback
import com.dortemex.scancode.model.ScanCodeImageQuality
import com.dortemex.scancode.model.ScanCodePerformanceData
import java.util.UUID

/**
 * ScanCode日志系统
 */
class ScanCodeLogger private constructor() {
    
    companion object {
        /**
         * Volatile together with the second null check inside synchronized makes the lazy creation
         * in getInstance produce at most one instance.
         */
        @Volatile
        private var INSTANCE: ScanCodeLogger? = null
        
        fun getInstance(): ScanCodeLogger {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ScanCodeLogger().also { INSTANCE = it }
            }
        }
    }
    
    /**
     * Only initialize reads this flag, and only to send its startup message once.
     */
    private var isInitialized = false
    private var isDebugMode = false
    /**
     * Stays empty until startSession runs, and formatLogMessage writes NoSession in its place
     * while it is empty.
     */
    private var currentSessionId = ""
    /**
     * Stays zero until startSession runs, so a duration or offset computed before any session
     * equals the current epoch time in milliseconds.
     */
    private var sessionStartTime = 0L
    
    // 回调
    private var logCallback: ((String, String, String, Long) -> Unit)? = null
    private var performanceCallback: PerformanceCallback? = null
    
    /**
     * 初始化
     */
    fun initialize() {
        if (!isInitialized) {
            isInitialized = true
            // This message reaches the log callback even with debug mode off, so a callback set
            // before initialize also receives it.
            debug("ScanCodeLogger", "日志系统初始化完成")
        }
    }
    
    /**
     * 设置日志回调
     */
    fun setLogCallback(callback: (String, String, String, Long) -> Unit) {
        // Replaces any earlier callback. It receives the level, the tag, the fully formatted
        // message and the same epoch-millisecond timestamp used inside that message.
        logCallback = callback
    }
    
    /**
     * 设置性能回调
     */
    fun setPerformanceCallback(callback: PerformanceCallback?) {
        // Passing null stops performance reporting.
        performanceCallback = callback
    }
    
    /**
     * 设置Debug模式
     */
    fun setDebugMode(enabled: Boolean) {
        isDebugMode = enabled
        // Logged after the flag changes, so enabling prints this line to the console while
        // disabling only sends it to the callback.
        debug("ScanCodeLogger", "Debug模式已${if (enabled) "启用" else "关闭"}")
    }
    
    /**
     * 获取Debug模式状态
     */
    fun isDebugModeEnabled(): Boolean {
        return isDebugMode
    }
    
    /**
     * Debug日志
     */
    fun debug(tag: String, message: String) {
        // One timestamp feeds both the formatted text and the callback argument, so the two always
        // match.
        val timestamp = System.currentTimeMillis()
        val formattedMessage = formatLogMessage("DEBUG", tag, message, timestamp)
        
        // Debug mode controls only console printing; the callback receives every level either way.
        if (isDebugMode) {
            println(formattedMessage)
        }
        
        // debug, info, warning and error differ only in the level string they pass.
        logCallback?.invoke("DEBUG", tag, formattedMessage, timestamp)
    }
    
    /**
     * Info日志
     */
    fun info(tag: String, message: String) {
        val timestamp = System.currentTimeMillis()
        val formattedMessage = formatLogMessage("INFO", tag, message, timestamp)
        
        if (isDebugMode) {
            println(formattedMessage)
        }
        
        logCallback?.invoke("INFO", tag, formattedMessage, timestamp)
    }
    
    /**
     * Warning日志
     */
    fun warning(tag: String, message: String) {
        val timestamp = System.currentTimeMillis()
        val formattedMessage = formatLogMessage("WARNING", tag, message, timestamp)
        
        if (isDebugMode) {
            println(formattedMessage)
        }
        
        logCallback?.invoke("WARNING", tag, formattedMessage, timestamp)
    }
    
    /**
     * Error日志
     */
    fun error(tag: String, message: String) {
        val timestamp = System.currentTimeMillis()
        val formattedMessage = formatLogMessage("ERROR", tag, message, timestamp)
        
        if (isDebugMode) {
            println(formattedMessage)
        }
        
        logCallback?.invoke("ERROR", tag, formattedMessage, timestamp)
    }
    
    /**
     * 开始新的扫码会话
     */
    fun startSession() {
        // Removing the dashes from the UUID leaves a 32-character hex ID.
        currentSessionId = UUID.randomUUID().toString().replace("-", "")
        sessionStartTime = System.currentTimeMillis()
        debug("ScanCodeLogger", "开始新的扫码会话: $currentSessionId")
    }
    
    /**
     * 结束扫码会话
     */
    fun endSession() {
        // The session ID and start time are not cleared, so later logs and performance records
        // still carry the ended session's ID.
        val duration = System.currentTimeMillis() - sessionStartTime
        debug("ScanCodeLogger", "结束扫码会话: $currentSessionId, 总耗时: ${duration}ms")
    }
    
    /**
     * 获取当前会话ID
     */
    fun getCurrentSessionId(): String {
        return currentSessionId
    }
    
    /**
     * 记录性能数据
     */
    fun recordPerformanceData(performanceData: ScanCodePerformanceData) {
        // With no callback set, the safe call skips toMap entirely and nothing is converted.
        performanceCallback?.onPerformance(performanceData.toMap())
    }
    
    /**
     * 记录扫码性能数据
     */
    fun recordScanPerformance(
        imageProcessTime: Long,
        imageQualityBefore: ScanCodeImageQuality,
        imageQualityAfter: ScanCodeImageQuality,
        algorithmProcessingTime: Long,
        algorithmType: String,
        memory: Long,
        cpu: Float,
        scanStage: String,
        scanResult: String,
        scanCodeType: String,
        scanResults: List<String>,
        scanCodeTypes: List<String>,
        scanType: String,
        scene: String,
        scanCodeAlgorithm: String,
        processingTime: Long,
        failureCode: Int = 0,
        failureReason: String = ""
    ) {
        // startTime is an offset from the session start, not an absolute time: a session started
        // at 1000 ms and recorded at 1250 ms gives 250.
        val performanceData = ScanCodePerformanceData(
            sessionID = currentSessionId,
            startTime = System.currentTimeMillis() - sessionStartTime,
            imageProcessTime = imageProcessTime,
            brightnessBefore = imageQualityBefore.brightnessScore,
            contrastBefore = imageQualityBefore.contrastScore,
            sharpnessBefore = imageQualityBefore.sharpnessScore,
            brightnessAfter = imageQualityAfter.brightnessScore,
            contrastAfter = imageQualityAfter.contrastScore,
            sharpnessAfter = imageQualityAfter.sharpnessScore,
            algorithmProcessingTime = algorithmProcessingTime,
            algorithmOptimizationType = algorithmType,
            memoryUsage = memory,
            cpuUsage = cpu,
            scanStage = scanStage,
            scanResult = scanResult,
            scanCodeType = scanCodeType,
            scanResults = scanResults,
            scanCodeTypes = scanCodeTypes,
            scanType = scanType,
            scene = scene,
            scanCodeAlgorithm = scanCodeAlgorithm,
            processingTime = processingTime,
            failureCode = failureCode,
            failureReason = failureReason
        )
        
        recordPerformanceData(performanceData)
    }
    
    /**
     * 格式化日志消息
     */
    private fun formatLogMessage(level: String, tag: String, message: String, timestamp: Long): String {
        // A new formatter is built on each call and uses the device's default locale and time
        // zone.
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.getDefault())
        val date = sdf.format(java.util.Date(timestamp))
        val sessionId = if (currentSessionId.isNotEmpty()) currentSessionId else "NoSession"
        // The result reads like "[time] [INFO] [Android] [NoSession] [Tag] text".
        return "[$date] [$level] [Android] [$sessionId] [$tag] $message"
    }
}
