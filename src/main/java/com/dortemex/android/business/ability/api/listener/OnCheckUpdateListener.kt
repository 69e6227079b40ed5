/*
 * Supplies the host and optional params for a version check, and receives the version info to show
 * an update dialog.
 */
package com.dortemex.android.business.ability.api.listener

import com.dortemex.android.business.ability.api.model.OtterAppVersionInfoModel
import com.dortemex.android.business.ability.api.model.OtterVersionPatchParamsModel

/**
 * 类描述：检查更新监听
 * <p>
 */
interface OnCheckUpdateListener {

    val host: String

    val params: OtterVersionPatchParamsModel?

    fun showUpdateDialog(versionInfoModel: OtterAppVersionInfoModel)

    /**
     * The default body is empty, so implementers may ignore failures.
     */
    fun onFailed(code: Int, msg: String?) {}
}
