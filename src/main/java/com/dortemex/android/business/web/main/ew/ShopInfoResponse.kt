/*
 * A non-null Shop is handed to the result lambda, with no bridge reply sent here, and a null body
 * is ignored. A failed request replies with a failure message and logs the error text.
 */
package com.dortemex.android.business.web.main.ew

import cn.DorteMex.bridge.jsbridge.module.JBCallback

import com.dortemex.android.business.base.model.homepage.Shop
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.platform.THHttpPlatFormResponse

class ShopInfoResponse(
    private val result: (Shop) -> Unit,
    private val callback: JBCallback,
    private val module: BaseEwModule
) : THHttpPlatFormResponse<Shop>() {
    override fun success(respInfo: Shop?) {
        respInfo?.let {
            result(it)
        }
    }

    override fun failed(code: Int, errorMessage: String?, data: String?) {
        callback.apply(module.defaultCallBackJson(false, "获取信息失败", Any()))
        LogUtil.d(errorMessage)
    }

}
