package com.dortemex.scancode.ui.config

import java.io.Serializable

/**
 * 扫码界面配置
 */
data class ScanUIConfig @JvmOverloads constructor(
    val title: String = "扫一扫",
    val showViewfinder: Boolean = true,
    val showScanLine: Boolean = true,
    val enableVibration: Boolean = true,
    val enableSound: Boolean = false,
    val showFlashlightButton: Boolean = true,
    val showAlbumButton: Boolean = true,
    val showManualInputButton: Boolean = false
) : Serializable
