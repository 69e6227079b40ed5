/*
 * Callback pair for a silent update check: version info on success, or a code and message on
 * failure.
 */
package com.dortemex.android.business.ability.api.silent.listener

import com.dortemex.android.business.ability.api.model.OtterAppVersionInfoModel

/**
 * 静默检查 APK 更新结果监听
 */
interface OnSilentCheckListener {
    fun onSuccess(versionInfo: OtterAppVersionInfoModel)
    fun onFailed(code: Int, errorMessage: String)
}
