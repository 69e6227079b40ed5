/*
 * Opens the AI photo certification page from a bridge URL and sends the page's result back through
 * the CompletionHandler as JSON. It copies the router query into a Bundle, adds the demo image
 * list parsed from the query, and starts the activity with a fixed request code. It then registers
 * a result callback on QuotationBridgeCallback that turns the returned Intent into the reply. Each
 * path that ends the request completes the handler and reports runtime.
 */
package com.dortemex.android.business.web.openpage.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.web.openpage.quotation.QuotationAdaptQueryParser
import com.dortemex.android.business.web.openpage.quotation.QuotationBridgeCallback
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.lib.web.thbridge.CompletionHandler
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONException

/**
 * AI 拍照认证中间页。
 */
object ServiceCertificationAiTakePhotoHandler {

    private const val ROUTER = "/shop/serviceCertificationAiTakePhoto"
    private const val REQUEST_AI_TAKE_PHOTO = 30006
    private const val KEY_DEMO_IMG_URLS = "demoImgUrls"

    @JvmStatic
    fun matches(url: String?): Boolean = !TextUtils.isEmpty(url) && url!!.contains(ROUTER)

    @JvmStatic
    fun handle(
        activity: Activity?,
        url: String,
        handler: CompletionHandler<Any>,
        startTime: Long,
        callback: QuotationBridgeCallback
    ) {
        // Even without an activity, the request is answered with a failure and the runtime is
        // still reported.
        if (activity == null) {
            handler.complete(callback.makeJson(false, "上下文异常", null))
            callback.reportRuntime(startTime, "openPageForUrl", url)
            return
        }
        try {
            // Falling back to an empty Bundle lets the demo image list still be added when the
            // router query yields nothing.
            val bundle = RouterHelper.buildBundleFromRouterQuery(url, "needCallback", "needBundleParams")
                ?: Bundle()
            val params = QuotationAdaptQueryParser.parseQueryParams(url)
            if (CheckNull.checkNotNull(params) && params.containsKey(KEY_DEMO_IMG_URLS)) {
                val list = parseStringArrayList(params[KEY_DEMO_IMG_URLS])
                // putStringArrayList replaces any value the bundle already holds under the same
                // key with the parsed list.
                bundle.putStringArrayList(KEY_DEMO_IMG_URLS, list)
            }
            RouterHelper.goActivityByRouterWithBundle(activity, ROUTER, bundle, REQUEST_AI_TAKE_PHOTO)
            // The callback is registered after the activity starts. It ignores other request codes
            // and stays registered for them. It is cleared with setActivityResult(null) after
            // handling, so it acts only once.
            callback.setActivityResult(object : ActivityResultCallback() {
                override fun onSuccess(requestCode: Int, dataIntent: Intent?) {
                    if (requestCode != REQUEST_AI_TAKE_PHOTO) return
                    handleResult(dataIntent, handler, callback)
                    callback.reportRuntime(startTime, "openPageForUrl", url)
                    callback.setActivityResult(null)
                }

                override fun onFailure(resultCode: Int, requestCode: Int, dataIntent: Intent?) {
                    if (requestCode != REQUEST_AI_TAKE_PHOTO) return
                    handler.complete(callback.makeJson(false, "failed", null))
                    callback.reportRuntime(startTime, "openPageForUrl", url)
                    callback.setActivityResult(null)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            handler.complete(callback.makeJson(false, "failed", null))
            callback.reportRuntime(startTime, "openPageForUrl", url)
        }
    }

    private fun handleResult(
        dataIntent: Intent?,
        handler: CompletionHandler<Any>,
        callback: QuotationBridgeCallback
    ) {
        if (dataIntent == null) {
            handler.complete(callback.makeJson(false, "failed", null))
            return
        }
        // For example, success=true with data "[{\"a\":1}]" replies true with {"a":1}. Data "[]"
        // makes getJSONObject(0) throw, so the reply is false with msg. success=false replies
        // false with null data, even when data is present.
        val success = dataIntent.getBooleanExtra("success", false)
        val msg = dataIntent.getStringExtra("msg") ?: ""
        val dataStr = dataIntent.getStringExtra("data")
        if (success && !TextUtils.isEmpty(dataStr)) {
            try {
                val arr = JSONArray(dataStr)
                val content = arr.getJSONObject(0)
                handler.complete(callback.makeJson(true, msg, content))
            } catch (e: JSONException) {
                handler.complete(callback.makeJson(false, msg, null))
            }
        } else {
            handler.complete(callback.makeJson(success, msg, null))
        }
    }

    /** 解析 JSON 数组字符串，解析失败时先做 URL 解码再解析 */
    private fun parseStringArrayList(value: String?): ArrayList<String> {
        // Example: "[\"x\",\"\"]" gives ["x"] because empty items are dropped. The URL-encoded
        // "%5B%22x%22%5D" fails the first parse, decodes to ["x"] and parses. If both attempts
        // fail, the error is logged and an empty list is returned.
        val list = ArrayList<String>()
        if (TextUtils.isEmpty(value)) return list
        try {
            val arr = JSONArray(value)
            for (i in 0 until arr.length()) {
                val s = arr.optString(i)
                if (!TextUtils.isEmpty(s)) list.add(s)
            }
        } catch (e: Exception) {
            try {
                val decoded = URLDecoder.decode(value, "UTF-8")
                val arr = JSONArray(decoded)
                for (i in 0 until arr.length()) {
                    val s = arr.optString(i)
                    if (!TextUtils.isEmpty(s)) list.add(s)
                }
            } catch (e2: Exception) {
                LogUtil.e(e2.message)
            }
        }
        return list
    }
}
