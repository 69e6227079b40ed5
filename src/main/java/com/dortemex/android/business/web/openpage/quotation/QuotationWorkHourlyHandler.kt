/*
 * Handles the work-hour bridge URL by opening the H5 page named in jumpUrl (or url) through the
 * router with request code 30003, then waits for its result through a listener registered on
 * QuotationBridgeCallback. A success result completes the bridge call with the page's close data
 * parsed into a JSON object, and a failure completes it as failed. In both cases the listener is
 * cleared and runtime is reported.
 */
package com.dortemex.android.business.web.openpage.quotation

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.lib.web.thbridge.CompletionHandler

/**
 * tuhushop://cn.tuhu.shop/quotation/workHourly
 * H5 工时库跳转（路由打开内嵌页）
 */
object QuotationWorkHourlyHandler {

    @JvmStatic
    fun matches(url: String?): Boolean {
        // This is a prefix match, so the same path followed by any query string is accepted.
        return !TextUtils.isEmpty(url) && url!!.startsWith("tuhushop://cn.tuhu.shop/quotation/workHourly")
    }

    @JvmStatic
    fun handle(
        activity: Activity?,
        url: String,
        handler: CompletionHandler<Any>,
        startTime: Long,
        callback: QuotationBridgeCallback
    ) {
        if (activity == null) {
            handler.complete(callback.makeJson(false, "上下文异常", null))
            callback.reportRuntime(startTime, "openPageForUrl", url)
            return
        }

        val queryParams = QuotationAdaptQueryParser.parseQueryParams(url)
        // jumpUrl is tried before url, and with neither the call fails before any page opens.
        val jumpUrl = QuotationAdaptQueryParser.pickQueryValue(queryParams, "jumpUrl", "url")
        if (TextUtils.isEmpty(jumpUrl)) {
            handler.complete(callback.makeJson(false, "jumpUrl不能为空", null))
            callback.reportRuntime(startTime, "openPageForUrl", url)
            return
        }

        RouterHelper.goActivityByRouterAndH5Url(activity, jumpUrl, true, 30003)
        callback.setActivityResult(object : ActivityResultCallback() {
            override fun onSuccess(requestCode: Int, intent: Intent?) {
                if (requestCode != 30003) return
                try {
                    val data = parseH5ClosePageData(intent)
                    handler.complete(callback.makeJson(true, "", data))
                } catch (e: Exception) {
                    // Parse problems inside parseH5ClosePageData are already caught there, so this
                    // catch covers other throws and still ends with a success reply carrying an
                    // empty object.
                    e.printStackTrace()
                    handler.complete(callback.makeJson(true, "", JSONObject()))
                }
                callback.reportRuntime(startTime, "openPageForUrl", url)
                callback.setActivityResult(null)
            }

            override fun onFailure(resultCode: Int, requestCode: Int, intent: Intent?) {
                if (requestCode == 30003) {
                    handler.complete(callback.makeJson(false, "", null))
                    callback.reportRuntime(startTime, "openPageForUrl", url)
                    callback.setActivityResult(null)
                }
            }
        })
    }

    private fun parseH5ClosePageData(intent: Intent?): Any {
        if (intent == null) return JSONObject()
        // backData is chosen whenever that extra exists, even if its text is empty; e.g. an empty
        // backData beside a filled callBackData returns an empty object, and callBackData is never
        // read.
        val backDataStr = when {
            intent.hasExtra("backData") -> intent.getStringExtra("backData").orEmpty()
            intent.hasExtra("callBackData") -> intent.getStringExtra("callBackData").orEmpty()
            else -> ""
        }
        if (TextUtils.isEmpty(backDataStr)) return JSONObject()
        return try {
            // Text that is not a JSON object, such as an array, throws and yields an empty object,
            // so this method never returns null.
            JSON.parseObject(backDataStr) ?: JSONObject()
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }
    }
}
