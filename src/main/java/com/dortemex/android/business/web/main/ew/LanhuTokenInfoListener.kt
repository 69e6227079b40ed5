/*
 * Reports a token fetch to the bridge caller through the getLanhuTokenInfo overload of
 * defaultCallBackJson. Success sends {token}; failure sends a fixed message with an empty-string
 * payload and drops the error code.
 */
package com.dortemex.android.business.web.main.ew

import cn.DorteMex.bridge.jsbridge.module.JBCallback

import com.alibaba.fastjson.JSONObject
import com.dortemex.android.platform.network.token.inter.ITokenListener

class LanhuTokenInfoListener(
    private val callback: JBCallback,
    private val module: BaseEwModule
) : ITokenListener {
    override fun onSuccess(token: String) {
        val obj = JSONObject().apply {
            put("token", token)
        }
        callback.apply(module.defaultCallBackJson("getLanhuTokenInfo", true, "", obj))
    }

    override fun onFailure(code: Int, msg: String) {
        callback.apply(module.defaultCallBackJson("getLanhuTokenInfo", false, "获取token错误", ""))
    }
}
