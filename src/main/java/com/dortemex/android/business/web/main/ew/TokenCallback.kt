/*
 * Wraps a token as {token} and sends it to the bridge caller as a success; an empty token is sent
 * unchanged.
 */
package com.dortemex.android.business.web.main.ew

import cn.DorteMex.bridge.jsbridge.module.JBCallback

import com.alibaba.fastjson.JSONObject

class TokenCallback(private val callback: JBCallback, private val module: BaseEwModule) : (String) -> Unit {
    override fun invoke(token: String) {
        val obj = JSONObject().apply {
            put("token", token)
        }
        callback.apply(module.defaultCallBackJson(true, "", obj))
    }

}
