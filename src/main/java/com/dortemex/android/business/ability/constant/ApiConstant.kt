/*
 * Holds API path constants, here the distribution endpoint for checking app updates.
 */
package com.dortemex.android.business.ability.constant

object ApiConstant {
    /**
     * 分销平台-检查最新App版本信息
     */
    const val OTTER_CHECK_APP_UPDATE = "/arch-otter-api/api/v1/distribution/checkAppUpdate"
}
