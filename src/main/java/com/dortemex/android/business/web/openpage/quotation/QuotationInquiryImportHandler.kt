/*
 * Handles the inquiry-import bridge URL: it reads options from the query, opens an enhanced web
 * view on an inquiry path with request code 30003, and registers a listener through
 * QuotationBridgeCallback. A success result completes the bridge call with the offerSheetId and
 * clears the listener. Then, 500 ms later, the products in the result intent's params extra go to
 * IQuotationDispatch.addOfferProduct. A failure result only completes the call as failed, and the
 * product step stops without a reply when data, an activity or the dispatch service is missing.
 */
package com.dortemex.android.business.web.openpage.quotation

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.idlefish.flutterboost.FlutterBoost
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.lib.web.thbridge.CompletionHandler
import com.dortemex.android.platform.dispatch.quotation.IQuotationDispatch
import org.json.JSONObject
import java.net.URLEncoder

/**
 * tuhushop://cn.tuhu.shop/quotation/inquiryImport
 * H5 打开询价页，页面关闭后提交报价单商品
 */
object QuotationInquiryImportHandler {
    private const val DEFAULT_CREATE_SOURCE = 9
    private const val DEFAULT_EW_ID = "qpl-shop"
    private const val DEFAULT_INQUIRY_PATH = "/inquiry/inquiry-list?source=QUOTED"
    private const val EW_ADD_OFFER_DELAY_MS = 500L

    @JvmStatic
    fun matches(url: String?): Boolean {
        // This is a prefix match, so the same path followed by any query string is accepted.
        return !TextUtils.isEmpty(url) && url!!.startsWith("tuhushop://cn.tuhu.shop/quotation/inquiryImport")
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

        val q = QuotationAdaptQueryParser.parseQueryParams(url)
        val gtEwId = QuotationAdaptQueryParser.pickQueryValue(q, "id").ifEmpty { DEFAULT_EW_ID }
        var gtPath = QuotationAdaptQueryParser.pickQueryValue(q, "path")
        // vin is appended only to the default path, and a path supplied by the caller is used
        // unchanged; e.g. no path with vin=LX1 gives /inquiry/inquiry-list?source=QUOTED&vin=LX1.
        if (gtPath.isEmpty()) {
            gtPath = DEFAULT_INQUIRY_PATH
            val vin = QuotationAdaptQueryParser.pickQueryValue(q, "vinCode", "vin")
            if (!TextUtils.isEmpty(vin)) {
                gtPath += "&vin=$vin"
            }
        }
        // offerSheetId is read straight from the map, and a missing or non-numeric value gives 0.
        val offerSheetId = QuotationAdaptQueryParser.parseInt(q["offerSheetId"], 0)
        // addSourceType is preferred over createSource, and neither, or non-numeric text, gives 9.
        val createSource = QuotationAdaptQueryParser.parseInt(
            QuotationAdaptQueryParser.pickQueryValue(q, "addSourceType", "createSource"),
            DEFAULT_CREATE_SOURCE
        )
        // These values are captured here and used by the listener and the delayed submit after
        // this method has returned.
        val recId = QuotationAdaptQueryParser.pickQueryValue(q, "recId", "recordId", "receiveId")
        val destTid = QuotationAdaptQueryParser.pickQueryValue(q, "tid")
        val vid = QuotationAdaptQueryParser.pickQueryValue(q, "carId")

        // The whole path is encoded as one value, so its ?, & and = become %3F, %26 and %3D and
        // stay inside the path parameter instead of splitting the target URL.
        val targetUrl = try {
            "tuhushop:///common/enhancedWebView?id=$gtEwId&path=${URLEncoder.encode(gtPath, "UTF-8")}"
        } catch (e: Exception) {
            handler.complete(callback.makeJson(false, "路径编码失败", null))
            callback.reportRuntime(startTime, "openPageForUrl", url)
            return
        }

        RouterHelper.goActivityByRouter(targetUrl, activity, 30003)
        callback.setActivityResult(object : ActivityResultCallback() {
            override fun onSuccess(requestCode: Int, intent: Intent?) {
                // Both listener methods filter on 30003, so results from other launches are
                // ignored.
                if (requestCode != 30003) return
                try {
                    // org.json put can throw, and the fallback still replies with success, only
                    // without data.
                    val jsonObject = JSONObject()
                    jsonObject.put("offerSheetId", offerSheetId)
                    handler.complete(callback.makeJson(true, "", jsonObject))
                } catch (e: Exception) {
                    handler.complete(callback.makeJson(true, "", null))
                }
                callback.reportRuntime(startTime, "openPageForUrl", url)
                // Clearing the listener after the first matching result stops a later result from
                // completing the same handler again.
                callback.setActivityResult(null)
                // EW 关闭后延迟提交报价单商品
                val mainHandler = Handler(Looper.getMainLooper())
                // The delayed task takes its activity from FlutterBoost when it runs, not the
                // activity passed to handle.
                mainHandler.postDelayed({
                    submitAfterEwClosed(intent, recId, createSource, offerSheetId, destTid, vid)
                }, EW_ADD_OFFER_DELAY_MS)
            }

            // Failures with any other request code are ignored and leave this listener registered.
            override fun onFailure(resultCode: Int, requestCode: Int, intent: Intent?) {
                if (requestCode == 30003) {
                    handler.complete(callback.makeJson(false, "", null))
                    callback.reportRuntime(startTime, "openPageForUrl", url)
                    callback.setActivityResult(null)
                }
            }
        })
    }

    private fun submitAfterEwClosed(
        intent: Intent?,
        recId: String,
        createSource: Int,
        offerSheetId: Int,
        destTid: String,
        vid: String
    ) {
        // The result intent carries JSON text in the params extra, and without that text nothing
        // is submitted.
        val params = intent?.getStringExtra("params")
        if (TextUtils.isEmpty(params)) return
        try {
            val paramJson = JSON.parseObject(params)
            val productsParams = paramJson?.getJSONArray("products")
            val selfFreightParams = paramJson?.getJSONArray("selfFreight")
            // An absent or empty products array stops the submit, while selfFreight is optional.
            if (productsParams.isNullOrEmpty()) return

            // Only a current, non-finishing activity is used, and a throw from FlutterBoost counts
            // as having none.
            val activity = try {
                FlutterBoost.instance().currentActivity()?.takeIf { !it.isFinishing }
            } catch (e: Exception) {
                null
            } ?: return
            val thDispatch = THServiceManager.get(IQuotationDispatch::class.java) ?: return
            submitProducts(
                activity,
                thDispatch,
                recId,
                createSource,
                offerSheetId,
                destTid,
                vid,
                productsParams,
                selfFreightParams
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun submitProducts(
        activity: Activity,
        quotationDispatch: IQuotationDispatch,
        recId: String,
        createSource: Int,
        offerSheetId: Int,
        destTid: String,
        vid: String,
        productsParams: JSONArray?,
        selfFreightParams: JSONArray?
    ) {
        // Builds {"offerSheetProducts": [...]} and adds selfFreight only when that array has
        // items.
        val offerProductsJsonObject = com.alibaba.fastjson.JSONObject()
        offerProductsJsonObject.put("offerSheetProducts", productsParams)
        if (selfFreightParams != null && !selfFreightParams.isEmpty()) {
            offerProductsJsonObject.put("selfFreight", selfFreightParams)
        }
        val offerProductsJson = offerProductsJsonObject.toJSONString()
        // The source type comes from the dispatch itself, while createSource and the ids come from
        // the original query.
        quotationDispatch.addOfferProduct(
            activity, recId,
            quotationDispatch.offerSheetQuotationSourceType,
            createSource, offerSheetId, offerProductsJson,
            destTid, vid, null
        )
    }

}
