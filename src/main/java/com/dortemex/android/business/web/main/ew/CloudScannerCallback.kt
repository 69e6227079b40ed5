/*
 * Relays the result of an activity started with request code 30001 back to the bridge caller. On
 * success it packs the recognised text, the special flag, and the type and channel given at
 * construction into one JSON object. Otherwise it reports a recognition failure with an empty
 * payload.
 */
package com.dortemex.android.business.web.main.ew

import android.content.Intent

import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback
import cn.DorteMex.bridge.jsbridge.module.JBCallback

import com.alibaba.fastjson.JSONObject
import com.dortemex.android.lib.util.log.LogUtil

/**
 * @desc: 云扫码返回回调
 */
class CloudScannerCallback(
    private val type: Int,
    private val channel: Int,
    private val callback: JBCallback,
    private val module: BaseEwModule
) : ActivityResultCallback() {
    override fun onSuccess(requestCode: Int, intent: Intent?) {
        when (requestCode) {
            30001 -> {
                // A null intent or an absent extra both evaluate to false and take the failure
                // branch.
                val success = intent?.getBooleanExtra("success", false) ?: false
                if (success) {
                    // recogResult may still be null if the extra is missing; it is passed to put
                    // unchanged.
                    val recogResult = intent?.getStringExtra("result")
                    val isSpecial =  intent?.getBooleanExtra("isSpecial", false) ?: false
                    val obj = JSONObject().apply {
                        put("recogResult", recogResult)
                        put("isSpecial", isSpecial)
                        put("type", type)
                        put("channel", channel)
                    }
                    LogUtil.e("cloudScanner - callback: recogResult = $recogResult, isSpecial = $isSpecial")
                    callback.apply(module.defaultCallBackJson(true, "", obj))
                } else {
                    callback.apply(module.defaultCallBackJson(false, "识别失败", Any()))
                }
            }
        }
    }

    override fun onFailure() {
    }
}
