package com.dortemex.scancode.config

import android.os.Parcel
import android.os.Parcelable
import com.dortemex.scancode.ui.config.ScanUIConfig
import java.io.Serializable

/**
 * 扫码配置，经Intent传给扫码界面（Parcelable，内容按Serializable写入）
 * @param sessionTimeout 扫码会话超时（毫秒）
 * @param noCodeDetectedThreshold 连续这么多帧未识别到码时提示用户
 * @param enableMultiCode 多码识别
 * @param autoReturnMultiCode 识别到多个码时全部直接返回（否则由用户选择一个）
 */
data class ScanCodeConfig @JvmOverloads constructor(
    val uiConfig: ScanUIConfig = ScanUIConfig(),
    val algorithmConfig: AlgorithmConfig = AlgorithmConfig(),
    val cameraConfig: CameraConfig = CameraConfig(),
    val scanScene: ScanCodeScene = ScanCodeScene.NORMAL,
    val algorithmEngine: ScanCodeAlgorithm = ScanCodeAlgorithm.ML_KIT,
    val sessionTimeout: Long = 30_000L,
    val noCodeDetectedThreshold: Int = 30,
    val enableMultiCode: Boolean = false,
    val autoReturnMultiCode: Boolean = false,
    val supportedCodeTypes: List<ScanCodeType> = ScanCodeType.values().toList()
) : Parcelable, Serializable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScanCodeConfig> {
            override fun createFromParcel(source: Parcel): ScanCodeConfig = source.readSerializable() as ScanCodeConfig
            override fun newArray(size: Int): Array<ScanCodeConfig?> = arrayOfNulls(size)
        }
    }
}
