/*
 * Handles an activity result for the bridge. For request code 10002 it reads the "codeList" string
 * extra and returns it in a success reply with the message "成功". Other request codes get no reply.
 */
package com.dortemex.android.business.web.main.ew

import android.content.Intent

import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback
import cn.DorteMex.bridge.jsbridge.module.JBCallback

class YwymScannerCallback(private val callback: JBCallback, private val module: BaseEwModule) : ActivityResultCallback() {
    override fun onSuccess(requestCode: Int, data: Intent?) {
        if (requestCode == 10002) {
            val code = data?.getStringExtra("codeList")
            callback.apply(code?.run { module.defaultCallBackJson(true, "成功", code) })
        }
    }

    override fun onFailure() {

    }


}
