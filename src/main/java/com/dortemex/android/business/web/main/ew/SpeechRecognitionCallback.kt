/*
 * Turns a recognized text string into a success reply on the bridge callback. The reply carries a
 * JSON object whose "content" field holds the text.
 */
package com.dortemex.android.business.web.main.ew

import cn.DorteMex.bridge.jsbridge.module.JBCallback

import com.alibaba.fastjson.JSONObject

class SpeechRecognitionCallback(private val callback: JBCallback, private val module: BaseEwModule) : ((String) -> Unit) {
    override fun invoke(content: String) {
        val json = JSONObject()
        json.put("content", content)
        callback.apply(module.defaultCallBackJson(true, "", json))
    }

}
