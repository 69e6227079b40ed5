/*
 * Runs once storage permission is granted: it saves the image named by the "url" field of the JSON
 * params and reports the outcome to the bridge callback. If the user refuses permission, it shows
 * a toast and reports failure instead.
 */
package com.dortemex.android.business.web.main.ew

import android.content.Context

import cn.DorteMex.bridge.jsbridge.module.JBCallback

import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack

import org.json.JSONObject

class SavePhotoByUrlCallback(private val params: String, private val module: BaseEwModule, private val callback: JBCallback) : IPermissionCallBack {
    override fun onHasPermission() {
        try {
            val jsonObject = JSONObject(params)
            if (jsonObject.has("url")) {
                val url = jsonObject.optString("url")
                // The callback gets the save result as its success flag, an empty message and an
                // empty object. The saved path is not passed on.
                ImageLoaderUtils.saveImgByUrl(module.fragmentActivity as Context, url) { isSave, path -> callback.apply(module.defaultCallBackJson(isSave, "", Any())) }
            } else {
                callback.apply(module.defaultCallBackJson(false, "缺失参数:url", Any()))
            }
        } catch (e: Exception) {
            // Invalid params JSON is caught and printed here, and no callback call is made.
            e.printStackTrace()
        }
    }

    override fun onUserCancelPermission(vararg permission: String?) {
        (module.context as CommonEWActivity).showToast("保存图片失败，未开启存储权限")
        callback.apply(module.defaultCallBackJson(false, "保存图片失败，未开启存储权限", Any()))
    }

}
