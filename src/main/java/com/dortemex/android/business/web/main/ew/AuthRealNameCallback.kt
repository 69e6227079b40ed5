/*
 * Turns the result of an activity started with request code 10002 into a bridge reply. A true
 * "success" extra sends the caller's obj back with a success message. Anything else sends a
 * failure with an empty payload.
 */
package com.dortemex.android.business.web.main.ew

import android.content.Intent

import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback
import cn.DorteMex.bridge.jsbridge.module.JBCallback

import org.json.JSONObject

class AuthRealNameCallback(
    private val callback: JBCallback,
    private val module: BaseEwModule,
    private val obj: JSONObject
) : ActivityResultCallback() {
    override fun onSuccess(requestCode: Int, intent: Intent?) {
        when(requestCode) {
            10002 -> {
                // A missing intent or extra counts as failure.
                val flag = intent?.getBooleanExtra("success", false) ?: false
                if (flag) {
                    // 认证成功
                    callback.apply(module.defaultCallBackJson(true, "实名认证成功", obj))
                } else {
                    // 认证失败
                    callback.apply(module.defaultCallBackJson(false, "实名认证失败", Any()))
                }
            }
        }
    }
    override fun onFailure() {

    }
}
