/*
 * Runs the scanning SDK as a process-wide singleton that holds the shared scan session state: the
 * active config, the caller's callback, the failure counter and the last successful image and
 * config. initialize must run once before either start method. Otherwise the caller's callback
 * gets error 1013 and nothing launches. A start call builds the effective config, resets the state
 * manager, keeps the callback and launches ScanCodeActivity. The smart path first runs one
 * environment detection and merges its config under the caller's values. The scan screen then
 * reports back through handleScanSuccess, handleScanFailure or handleScanCancelled, which relay to
 * the kept callback and move the state manager to SUCCESS, FAILURE or IDLE.
 */
package com.dortemex.scancode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Parcelable
import com.dortemex.scancode.business.ScanCodeBusiness
import com.dortemex.scancode.callback.PerformanceCallback
import com.dortemex.scancode.callback.ScanCodeCallback
import com.dortemex.scancode.config.AlgorithmConfig
import com.dortemex.scancode.config.CameraConfig
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.config.ScanCodeSceneConfigManager
import com.dortemex.scancode.config.ScanCodeSceneDetector
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ImageProcessingResult
import com.dortemex.scancode.state.ScanCodeState
import com.dortemex.scancode.state.ScanCodeStateManager
import com.dortemex.scancode.ui.ScanCodeActivity
import com.dortemex.scancode.ui.config.ScanUIConfig
import com.dortemex.scancode.utils.OpenCVImagePreprocessor
import kotlinx.coroutines.runBlocking

/**
 * 扫码SDK主管理类
 * 负责SDK的初始化、配置管理和扫码流程控制
 * 使用单例模式确保全局唯一实例
 */
class ScanCodeManager private constructor() {
    
    /** 扫码标准业务层 */
    private lateinit var business: ScanCodeBusiness
    
    /** 是否已初始化 */
    private var isInitialized = false
    
    /** 扫码状态管理器 */
    private val stateManager = ScanCodeStateManager.getInstance()
    
    /** 连续失败次数 */
    private var failureCount = 0
    
    /** 最后一次失败原因 */
    private var lastFailureReason: String? = null
    
    /** 场景配置管理器 */
    private val sceneConfigManager = ScanCodeSceneConfigManager.getInstance()

    /** OpenCV图像预处理器 */
    private val opencvImagePreprocessor = OpenCVImagePreprocessor.getInstance()
    
    /** 场景检测器（用于一次性环境检测） */
    private var sceneDetector: ScanCodeSceneDetector? = null
    
    /**
     * 获取当前配置状态
     */
    fun getCurrentConfig(): ScanCodeConfig? = currentConfig
    
    /** 当前配置状态 */
    private var currentConfig: ScanCodeConfig? = null
    
    /** 智能扫码回调 */
    private var smartScanCallback: ScanCodeCallback? = null
    
    /** 最后一次扫码成功的配置 */
    private var lastScannedConfig: ScanCodeConfig? = null
    
    /** 最后一次扫码成功的图像 */
    private var lastScannedImage: Bitmap? = null
    
    /**
     * 获取最后一次扫码成功的图像
     */
    fun getLastScannedImage(): Bitmap? = lastScannedImage
    
    /**
     * 设置最后一次扫码成功的图像
     */
    fun setLastScannedImage(bitmap: Bitmap) {
        // Only a reference is kept, so a later caller sees the same Bitmap object that was passed
        // in.
        lastScannedImage = bitmap
        ScanCodeLogger.getInstance().debug("ScanCodeManager", "设置扫码成功图像: ${bitmap.width}x${bitmap.height}")
    }

    /**
     * The constructor is private, so getInstance is the only way to obtain the manager, and every
     * caller shares the fields above.
     */
    companion object {
        /**
         * Volatile makes a write to instance from one thread visible to the unsynchronized first
         * read in getInstance on other threads.
         */
        @Volatile
        private var instance: ScanCodeManager? = null
        
        /**
         * 获取单例实例
         */
        fun getInstance(): ScanCodeManager {
            // Double-checked locking: the fast path skips the lock once an instance exists. The
            // second null check inside the lock stops two threads that both saw null from each
            // creating a manager.
            return instance ?: synchronized(this) {
                instance ?: ScanCodeManager().also { instance = it }
            }
        }
    }
    
    /**
     * 初始化SDK
     * @param context 应用上下文
     * @param config 扫码配置
     */
    fun initialize(context: Context, config: ScanCodeConfig) {
        // A repeat call returns here and does nothing, so a second config passed to a later
        // initialize has no effect.
        if (isInitialized) {
            return
        }
        
        // 初始化日志系统
        ScanCodeLogger.getInstance().initialize()
        
        // 初始化OpenCV图像预处理器
        try {
            // A failure here is logged and rethrown before isInitialized is set. The SDK stays
            // uninitialized and a later initialize call will retry from the start.
            opencvImagePreprocessor.initialize()
            ScanCodeLogger.getInstance().info("ScanCodeManager", "OpenCV图像预处理器初始化成功")
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ScanCodeManager", "OpenCV图像预处理器初始化失败: ${e.message}")
            throw e
        }
        
        // 初始化算法引擎
        try {
            // runBlocking blocks the calling thread until the engine selection suspend call
            // finishes. On the main thread that wait happens during startup.
            runBlocking {
                val initialized = com.dortemex.scancode.engine.AlgorithmEngineManager.initializeWithAutoSelect(context)
                // A false result or a thrown exception only logs a message. Setup continues and
                // the SDK still ends up initialized.
                if (!initialized) {
                    ScanCodeLogger.getInstance().warning("ScanCodeManager", "算法引擎初始化失败，将使用传统算法")
                }
            }
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ScanCodeManager", "算法引擎初始化失败: ${e.message}")
        }
        
        // 初始化业务层实例
        business = ScanCodeBusiness.getInstance()
        
        // business is assigned just before this flag is set, so code that checks isInitialized can
        // use business. getBusiness called before this point throws, because the lateinit property
        // is still unset.
        isInitialized = true
        ScanCodeLogger.getInstance().debug("ScanCodeManager", "SDK初始化完成")
    }
    
    /**
     * 启动智能场景扫码
     * 通过环境检测自动选择最佳扫码配置
     * 
     * @param context 应用上下文
     * @param config 扫码配置
     * @param callback 扫码回调
     */
    fun startSmartScan(context: Context, config: ScanCodeConfig, callback: ScanCodeCallback) {
        // 开始新的日志会话
        ScanCodeLogger.getInstance().startSession()
        
        // The logger session has already started even when this check fails, so a failed start
        // still opens a new session.
        if (!isInitialized) {
            handleNotInitialized(callback)
            return
        }
        
        // 配置模式：使用传入的config作为基础，只进行环境检测获取智能配置
        try {
            // 执行一次性环境检测
            performOneTimeEnvironmentDetectionAsync(context) { smartConfig ->
                // 将智能配置与传入的config进行合并，优先使用用户配置
                val mergedConfig = mergeWithSmartConfig(config, smartConfig)
                // Runs inside the detector's completion, so the activity is launched whenever the
                // detector calls back, not necessarily before startSmartScan returns.
                startScanWithConfig(context, mergedConfig, callback, "智能场景（配置模式）")
            }
        } catch (e: Exception) {
            // Reports error 1014 through the callback for anything thrown while the detection call
            // runs synchronously.
            handleStartupError(e, callback, "智能场景（配置模式）")
        }
    }
    
    /**
     * 启动普通扫码
     * 直接使用传入的配置启动扫码
     * 
     * @param context 应用上下文
     * @param config 扫码配置
     * @param callback 扫码回调
     */
    fun startScan(context: Context, config: ScanCodeConfig, callback: ScanCodeCallback) {
        // 开始新的日志会话
        ScanCodeLogger.getInstance().startSession()
        
        if (!isInitialized) {
            handleNotInitialized(callback)
            return
        }
        
        // Any exception from startScanWithConfig, such as a failed launch, becomes error 1014
        // instead of reaching the caller.
        try {
            // 直接使用传入的配置启动扫码
            startScanWithConfig(context, config, callback, "普通")
        } catch (e: Exception) {
            handleStartupError(e, callback, "普通")
        }
    }
    
    /**
     * 将智能配置与用户配置进行合并
     * 优先使用用户配置，只在用户配置未设置的地方使用智能配置
     */
    private fun mergeWithSmartConfig(
        userConfig: ScanCodeConfig,
        smartConfig: ScanCodeConfig
    ): ScanCodeConfig {
        // A default-constructed config is the reference for telling "left unset" from "set by the
        // user". A field counts as user-set only when it differs from this default. If the user
        // explicitly passes the default value, the smart value still wins: sessionTimeout equal to
        // the default takes smartConfig.sessionTimeout.
        val defaultConfig = ScanCodeConfig()

        // Starting from a copy of smartConfig means any field not listed below always comes from
        // the smart config, whatever the user passed.
        return smartConfig.copy(
            uiConfig = mergeUIConfig(userConfig.uiConfig, smartConfig.uiConfig),
            algorithmConfig = mergeAlgorithmConfig(userConfig.algorithmConfig, smartConfig.algorithmConfig),
            cameraConfig = mergeCameraConfig(userConfig.cameraConfig, smartConfig.cameraConfig),
            // 基础配置：优先使用用户配置
            scanScene = if (userConfig.scanScene != defaultConfig.scanScene) userConfig.scanScene else smartConfig.scanScene,
            algorithmEngine = if (userConfig.algorithmEngine != defaultConfig.algorithmEngine) userConfig.algorithmEngine else smartConfig.algorithmEngine,
            sessionTimeout = if (userConfig.sessionTimeout != defaultConfig.sessionTimeout) userConfig.sessionTimeout else smartConfig.sessionTimeout,
            noCodeDetectedThreshold = if (userConfig.noCodeDetectedThreshold != defaultConfig.noCodeDetectedThreshold) userConfig.noCodeDetectedThreshold else smartConfig.noCodeDetectedThreshold,
            enableMultiCode = if (userConfig.enableMultiCode != defaultConfig.enableMultiCode) userConfig.enableMultiCode else smartConfig.enableMultiCode,
            autoReturnMultiCode = if (userConfig.autoReturnMultiCode != defaultConfig.autoReturnMultiCode) userConfig.autoReturnMultiCode else smartConfig.autoReturnMultiCode,
            supportedCodeTypes = if (userConfig.supportedCodeTypes != defaultConfig.supportedCodeTypes) userConfig.supportedCodeTypes else smartConfig.supportedCodeTypes
        )
    }
    
    /**
     * 合并UI配置
     * 部分字段优先使用用户配置，其余沿用智能配置
     */
    private fun mergeUIConfig(
        userUIConfig: ScanUIConfig,
        smartUIConfig: ScanUIConfig
    ): ScanUIConfig {
        // Uses the same rule as the top-level merge. Only the eight listed UI fields can take the
        // user's value, and all other ScanUIConfig fields keep the smart values.
        val defaultUIConfig = ScanUIConfig()

        return smartUIConfig.copy(
            title = if (userUIConfig.title != defaultUIConfig.title) userUIConfig.title else smartUIConfig.title,
            showViewfinder = if (userUIConfig.showViewfinder != defaultUIConfig.showViewfinder) userUIConfig.showViewfinder else smartUIConfig.showViewfinder,
            showScanLine = if (userUIConfig.showScanLine != defaultUIConfig.showScanLine) userUIConfig.showScanLine else smartUIConfig.showScanLine,
            enableVibration = if (userUIConfig.enableVibration != defaultUIConfig.enableVibration) userUIConfig.enableVibration else smartUIConfig.enableVibration,
            enableSound = if (userUIConfig.enableSound != defaultUIConfig.enableSound) userUIConfig.enableSound else smartUIConfig.enableSound,
            showFlashlightButton = if (userUIConfig.showFlashlightButton != defaultUIConfig.showFlashlightButton) userUIConfig.showFlashlightButton else smartUIConfig.showFlashlightButton,
            showAlbumButton = if (userUIConfig.showAlbumButton != defaultUIConfig.showAlbumButton) userUIConfig.showAlbumButton else smartUIConfig.showAlbumButton,
            showManualInputButton = if (userUIConfig.showManualInputButton != defaultUIConfig.showManualInputButton) userUIConfig.showManualInputButton else smartUIConfig.showManualInputButton
        )
    }
    
    /**
     * 合并算法配置
     */
    private fun mergeAlgorithmConfig(
        userAlgorithmConfig: AlgorithmConfig,
        smartAlgorithmConfig: AlgorithmConfig
    ): AlgorithmConfig {
        // Only the listed algorithm fields can be overridden by the user. Each is compared with
        // AlgorithmConfig's default, so a user value equal to that default is replaced by the
        // smart value.
        val defaultAlgorithmConfig = AlgorithmConfig()

        return smartAlgorithmConfig.copy(
            // 基础配置：优先使用用户配置
            confidenceThreshold = if (userAlgorithmConfig.confidenceThreshold != defaultAlgorithmConfig.confidenceThreshold) userAlgorithmConfig.confidenceThreshold else smartAlgorithmConfig.confidenceThreshold,
            enableMultiCodeFusion = if (userAlgorithmConfig.enableMultiCodeFusion != defaultAlgorithmConfig.enableMultiCodeFusion) userAlgorithmConfig.enableMultiCodeFusion else smartAlgorithmConfig.enableMultiCodeFusion,
            multiCodeFusionMode = if (userAlgorithmConfig.multiCodeFusionMode != defaultAlgorithmConfig.multiCodeFusionMode) userAlgorithmConfig.multiCodeFusionMode else smartAlgorithmConfig.multiCodeFusionMode,
            multiCodeMaxCount = if (userAlgorithmConfig.multiCodeMaxCount != defaultAlgorithmConfig.multiCodeMaxCount) userAlgorithmConfig.multiCodeMaxCount else smartAlgorithmConfig.multiCodeMaxCount,
            multiCodeSortStrategy = if (userAlgorithmConfig.multiCodeSortStrategy != defaultAlgorithmConfig.multiCodeSortStrategy) userAlgorithmConfig.multiCodeSortStrategy else smartAlgorithmConfig.multiCodeSortStrategy,
            codeTypePriorities = if (userAlgorithmConfig.codeTypePriorities != defaultAlgorithmConfig.codeTypePriorities) userAlgorithmConfig.codeTypePriorities else smartAlgorithmConfig.codeTypePriorities,
            enableMultiFrameFusion = if (userAlgorithmConfig.enableMultiFrameFusion != defaultAlgorithmConfig.enableMultiFrameFusion) userAlgorithmConfig.enableMultiFrameFusion else smartAlgorithmConfig.enableMultiFrameFusion,
            enableMultiAlgorithmStrategy = if (userAlgorithmConfig.enableMultiAlgorithmStrategy != defaultAlgorithmConfig.enableMultiAlgorithmStrategy) userAlgorithmConfig.enableMultiAlgorithmStrategy else smartAlgorithmConfig.enableMultiAlgorithmStrategy,

            maxProcessingTime = if (userAlgorithmConfig.maxProcessingTime != defaultAlgorithmConfig.maxProcessingTime) userAlgorithmConfig.maxProcessingTime else smartAlgorithmConfig.maxProcessingTime
        )
    }
    
    /**
     * 合并相机配置
     */
    private fun mergeCameraConfig(
        userCameraConfig: CameraConfig,
        smartCameraConfig: CameraConfig
    ): CameraConfig {
        // Each camera field, for example resolution, takes the user's value only if it differs
        // from CameraConfig's default. Otherwise the smart value applies.
        val defaultCameraConfig = CameraConfig()

        return smartCameraConfig.copy(
            // 基础配置：优先使用用户配置
            resolution = if (userCameraConfig.resolution != defaultCameraConfig.resolution) userCameraConfig.resolution else smartCameraConfig.resolution,
            frameRate = if (userCameraConfig.frameRate != defaultCameraConfig.frameRate) userCameraConfig.frameRate else smartCameraConfig.frameRate,
            enableAutoFocus = if (userCameraConfig.enableAutoFocus != defaultCameraConfig.enableAutoFocus) userCameraConfig.enableAutoFocus else smartCameraConfig.enableAutoFocus,
            enableFlashlight = if (userCameraConfig.enableFlashlight != defaultCameraConfig.enableFlashlight) userCameraConfig.enableFlashlight else smartCameraConfig.enableFlashlight,
            exposureCompensation = if (userCameraConfig.exposureCompensation != defaultCameraConfig.exposureCompensation) userCameraConfig.exposureCompensation else smartCameraConfig.exposureCompensation,
            iso = if (userCameraConfig.iso != defaultCameraConfig.iso) userCameraConfig.iso else smartCameraConfig.iso
        )
    }
    
    /**
     * 处理SDK未初始化的情况
     */
    private fun handleNotInitialized(callback: ScanCodeCallback) {
        ScanCodeLogger.getInstance().error("ScanCodeManager", "SDK未初始化")
        // 1013 is the error code callers receive when a start method runs before initialize.
        callback.onFailure(1013, "SDK未初始化")
    }
    
    /**
     * 处理启动错误
     */
    private fun handleStartupError(e: Exception, callback: ScanCodeCallback, scanType: String) {
        ScanCodeLogger.getInstance().error("ScanCodeManager", "启动${scanType}扫码失败: ${e.message}")
        // The message embeds e.message, which is rendered as the text "null" when the exception
        // has no message.
        callback.onFailure(1014, "启动失败: ${e.message}")
    }
    
    /**
     * 使用指定配置启动扫码
     */
    private fun startScanWithConfig(context: Context, config: ScanCodeConfig, callback: ScanCodeCallback, scanType: String) {
        // 重置状态并设置配置
        currentConfig = config
        // Reset before the new session so counts from a previous scan do not carry over.
        failureCount = 0
        // The state manager is reset before the config is set and the SCANNING transition is made.
        // Reversing the order would let the reset clear the config just stored.
        stateManager.reset()
        stateManager.setCurrentConfig(config)
        stateManager.transitionToState(
            ScanCodeState.SCANNING,
            "开始${scanType}扫码"
        )
        
        // 保存扫码回调
        smartScanCallback = callback
        // The callback is kept before the activity starts, so result handlers invoked by the scan
        // screen find it. A newer start replaces any earlier callback.
        ScanCodeLogger.getInstance().info("ScanCodeManager", "扫码回调已保存")
        
        // 启动扫码Activity
        val intent = Intent(context, ScanCodeActivity::class.java)
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as the application context. Without it the launch throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The cast needs ScanCodeConfig to implement Parcelable; otherwise a ClassCastException is
        // thrown and the caller reports error 1014.
        intent.putExtra("config", config as Parcelable)

        // 打印intent全部参数
        ScanCodeLogger.getInstance().info("ScanCodeManager", "启动ScanCodeActivity: ${intent.extras}")
        context.startActivity(intent)
    }

    /**
     * 异步执行一次性环境检测，完成后回调智能配置
     */
    private fun performOneTimeEnvironmentDetectionAsync(
        context: Context,
        completion: (ScanCodeConfig) -> Unit
    ) {
        ScanCodeLogger.getInstance().info("ScanCodeManager", "开始一次性环境检测（异步）")
        
        // 初始化场景检测器
        if (sceneDetector == null) {
            // Created on first use with the context of that first call and then reused for later
            // smart scans.
            sceneDetector = ScanCodeSceneDetector.getInstance(context)
        }
        
        // 执行一次性环境检测
        sceneDetector!!.performOneTimeEnvironmentDetection { environmentInfo ->
            // 使用环境信息获取智能配置
            val smartConfig = sceneConfigManager.getSmartConfig(environmentInfo, context)
            
            // 记录环境检测结果
            ScanCodeLogger.getInstance().info("ScanCodeManager", """
                一次性环境检测完成:
                场景: ${smartConfig.scanScene.description}
                光照强度: ${environmentInfo.lightLevel}
                电池电量: ${environmentInfo.batteryLevel * 100}%
                设备性能: ${environmentInfo.devicePerformance}
                可用内存: ${environmentInfo.availableMemory * 100}%
                低电量模式: ${if (environmentInfo.isLowPowerMode) "是" else "否"}
                正在充电: ${if (environmentInfo.isCurrentlyCharging) "是" else "否"}
            """.trimIndent())
            
            // 回调智能配置
            completion(smartConfig)
        }
    }
    
    /**
     * 设置日志回调
     * @param callback 日志回调函数
     */
    fun setLogCallback(callback: (String, String, String, Long) -> Unit) {
        // Forwards directly to the logger, so the callback works whether or not initialize has
        // run.
        ScanCodeLogger.getInstance().setLogCallback(callback)
    }
    
    /**
     * 设置性能监控回调
     * @param callback 性能监控回调
     */
    fun setPerformanceCallback(callback: PerformanceCallback) {
        // Same as setLogCallback: stored by the logger, not by this manager.
        ScanCodeLogger.getInstance().setPerformanceCallback(callback)
    }
    
    /**
     * 设置最后一次扫码成功的配置
     * @param config 扫码配置
     */
    fun setLastScannedConfig(config: ScanCodeConfig) {
        // Only the reference is stored. The value is read back through getLastScannedConfig and
        // never changed here.
        lastScannedConfig = config
        ScanCodeLogger.getInstance().debug("ScanCodeManager", "设置扫码成功配置")
    }
    
    /**
     * 获取最后一次扫码成功的配置
     */
    fun getLastScannedConfig(): ScanCodeConfig? = lastScannedConfig
    
    /**
     * 获取业务层实例（内部使用）
     */
    internal fun getBusiness(): ScanCodeBusiness {
        // Throws if called before initialize, because business is assigned there.
        return business
    }
    
    /**
     * 公共方法 - 重置SDK状态
     */
    fun reset() {
        // Before initialize, business is unset, so the whole reset is skipped. Afterwards,
        // clearing the callback makes later success, failure or cancel calls only log a warning.
        if (isInitialized) {
            business.reset()
            smartScanCallback = null
        }
    }

    /**
     * Catches any exception from the preprocessor, logs it and returns null instead, so callers
     * must handle a null result.
     */
    suspend fun getImageProcessingDetails(bitmap: Bitmap, config: ScanCodeConfig): ImageProcessingResult? {
        try {
            // 使用OpenCV进行处理
            val openCVResult = opencvImagePreprocessor.getOpenCVProcessingStages(bitmap, config)
            return openCVResult
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ScanCodeManager", "获取图像处理详情失败: ${e.message}")
        }
        return null
    }
    
    /**
     * 处理扫码成功回调
     */
    fun handleScanSuccess(code: String, codeType: String, allCodes: List<String> = listOf(code)) {
        // With no callback (no scan started, or reset called) this only logs a warning and changes
        // no state.
        smartScanCallback?.let { callback ->
            try {
                // The callback runs first. If it throws, the counters and state transition below
                // are skipped and the error is only logged.
                callback.onSuccess(code, codeType, allCodes)
                ScanCodeLogger.getInstance().info("ScanCodeManager", "扫码成功回调已执行: $code")
                // A success clears the failure streak. allCodes defaults to a one-item list with
                // code when the caller has no multi-code list.
                failureCount = 0
                lastFailureReason = null
                // The state manager is reset before it moves to SUCCESS, so data kept for the
                // finished session is cleared first.
                stateManager.reset()
                stateManager.transitionToState(ScanCodeState.SUCCESS, "扫码成功")
            } catch (e: Exception) {
                ScanCodeLogger.getInstance().error("ScanCodeManager", "扫码成功回调执行失败: ${e.message}")
            }
        } ?: run {
            ScanCodeLogger.getInstance().warning("ScanCodeManager", "扫码成功回调为空")
        }
    }
    
    /**
     * 处理扫码失败回调
     */
    fun handleScanFailure(errorCode: Int, errorMessage: String) {
        // Same guard as success: failures reported with no stored callback are only logged.
        smartScanCallback?.let { callback ->
            try {
                callback.onFailure(errorCode, errorMessage)
                ScanCodeLogger.getInstance().info("ScanCodeManager", "扫码失败回调已执行: $errorCode - $errorMessage")
                // Counts consecutive failures. Only a success, cancel or new start sets it back to
                // 0. For example, two failures in a row leave it at 2.
                failureCount++
                lastFailureReason = errorMessage
                // Unlike success and cancel, the state manager is not reset here before the
                // transition.
                stateManager.transitionToState(ScanCodeState.FAILURE, "扫码失败: $errorMessage")
            } catch (e: Exception) {
                ScanCodeLogger.getInstance().error("ScanCodeManager", "扫码失败回调执行失败: ${e.message}")
            }
        } ?: run {
            ScanCodeLogger.getInstance().warning("ScanCodeManager", "扫码失败回调为空")
        }
    }
    
    /**
     * 处理扫码取消回调
     */
    fun handleScanCancelled() {
        // The callback is not cleared after cancel, so a later handler call still reaches it until
        // reset or a new start replaces it.
        smartScanCallback?.let { callback ->
            try {
                callback.onCancelled()
                ScanCodeLogger.getInstance().info("ScanCodeManager", "扫码取消回调已执行")
                // Cancelling clears the failure streak and last reason like a success does, but it
                // ends in IDLE instead of SUCCESS.
                failureCount = 0
                lastFailureReason = null
                stateManager.reset()
                // IDLE follows the reset, leaving the manager ready for the next start call.
                stateManager.transitionToState(ScanCodeState.IDLE, "用户取消扫码")
            } catch (e: Exception) {
                ScanCodeLogger.getInstance().error("ScanCodeManager", "扫码取消回调执行失败: ${e.message}")
            }
        } ?: run {
            ScanCodeLogger.getInstance().warning("ScanCodeManager", "扫码取消回调为空")
        }
    }
}
