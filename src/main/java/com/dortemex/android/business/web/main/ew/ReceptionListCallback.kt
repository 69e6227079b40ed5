/*
 * Returns the car chosen on the screen opened with request code 10001 to the bridge caller as
 * parsed JSON.
 */
package com.dortemex.android.business.web.main.ew

import android.content.Intent

import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback
import cn.DorteMex.bridge.jsbridge.module.JBCallback

import com.alibaba.fastjson.JSONObject
import com.dortemex.android.lib.util.CheckNull

class ReceptionListCallback(private val callback: JBCallback, private val module: BaseEwModule) : ActivityResultCallback() {
    override fun onSuccess(requestCode: Int, intent: Intent?) {
        when (requestCode) {
            10001 -> {
                // Whatever parseObject returns for a missing intent or extra, a null object leads
                // to the failure reply below.
                val obj = JSONObject.parseObject(intent?.getStringExtra("chooseCarInfoData"))
                if (CheckNull.checkNotNull(obj)) {
                    callback.apply(obj?.let { module.defaultCallBackJson(true, "", it) })
                } else {
                    callback.apply(module.defaultCallBackJson(false, "", Any()))
                }
            }
        }
    }

    /**
     * onFailure also replies with a failure and an empty payload.
     */
    override fun onFailure() {
        callback.apply(module.defaultCallBackJson(false, "", Any()))
    }
}
