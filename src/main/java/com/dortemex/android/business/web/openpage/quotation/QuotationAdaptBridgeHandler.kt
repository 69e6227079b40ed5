/*
 * Turns one of three quotation adaptation deep links into a screen launch, reporting the outcome
 * to a bridge `CompletionHandler`. `handle` parses the URL query into a `Bundle`, may ask the shop
 * gateway for a matching order channel, and then routes to a maintenance list, a car-product fit
 * list or the tire flow. The `Bundle` built in `handle` is shared state: the fetch callback adds
 * `orderChannel` to it, and the tire helpers read it back later. The tire flow checks a feature
 * switch and then calls either a Flutter service or native pages, which may first load tire sizes
 * from a second endpoint.
 */
package com.dortemex.android.business.web.openpage.quotation

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.model.CarBrandModel
import com.dortemex.android.business.base.model.customer.CustomerModel
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.lib.web.thbridge.CompletionHandler
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.dispatch.adaptation.IAdaptationDispatch
import com.dortemex.flutter.thf_common_plugin.ThfCommonPlugin
import java.util.HashMap
import kotlin.jvm.JvmStatic

object QuotationAdaptBridgeHandler {
    /**
     * Endpoint paths are appended to `LanHuGlobal.getShopGateWayHost()` when a request is built.
     */
    private const val ORDER_ENTRANCE_API = "/mkt-shop-order-read/api/order/entrance/app"
    private const val TIRE_SIZE_LIST_API = "/mkt-trade-business-adapter/adapter/tire/tireSizeList"
    private const val TIRE_SIZE_SELECT_SERVICE = "/businessAdaptation/tireSizeSelect"

    @JvmStatic
    fun matches(url: String?): Boolean {
        // A null or empty URL never matches. Otherwise only the prefix is checked, so any query
        // string after one of the three prefixes is accepted.
        if (url == null || TextUtils.isEmpty(url)) {
            return false
        }
        return (
                url.startsWith("appshop://shop.example/quotation/maintainAdapt") ||
                        url.startsWith("appshop://shop.example/quotation/tireAdapt") ||
                        url.startsWith("appshop://shop.example/quotation/chePinAdapt")
                )
    }

    @JvmStatic
    fun handle(
        activity: Activity?,
        url: String,
        handler: CompletionHandler<Any>,
        startTime: Long,
        callback: QuotationBridgeCallback
    ) {
        // With no activity nothing is opened, but the bridge still gets a failure JSON and runtime
        // is still reported, as on the other early exit below.
        if (activity == null) {
            handler.complete(callback.makeJson(false, "上下文异常", null))
            callback.reportRuntime(startTime, "openPageForUrl", url)
            return
        }

        val queryParams = QuotationAdaptQueryParser.parseQueryParams(url)
        // Parsing stops here when `CheckNull` rejects the parsed query map, for example when the
        // link has no usable query.
        if (!CheckNull.checkNotNull(queryParams)) {
            handler.complete(callback.makeJson(false, "参数不能为空", null))
            callback.reportRuntime(startTime, "openPageForUrl", url)
            return
        }

        val userModel = QuotationAdaptQueryParser.parseUserModel(queryParams)
        val carModel = QuotationAdaptQueryParser.parseCarModel(queryParams)
        // The record id may arrive under any of three query keys, which are handed to
        // `pickQueryValue` in this order.
        val recId = QuotationAdaptQueryParser.pickQueryValue(queryParams, "recId", "recordId", "receiveId")
        // `parseInt` gets the raw value and 0 here. For mileage below it instead gets a value
        // derived from `carModel`, so the car's data stands in when the query has no mileage.
        val offerSheetId = QuotationAdaptQueryParser.parseInt(queryParams["offerSheetId"], 0)
        var entranceType = QuotationAdaptQueryParser.pickQueryValue(queryParams, "entranceType")
        // A missing or empty `entranceType` becomes "1", so both the bundle and the order-channel
        // request always carry one.
        if (TextUtils.isEmpty(entranceType)) {
            entranceType = "1"
        }
        val exceptionId = QuotationAdaptQueryParser.pickQueryValue(queryParams, "exceptionId")
        val mileage = QuotationAdaptQueryParser.parseInt(
            queryParams["mileage"],
            QuotationAdaptQueryParser.parseMileageFromCarModel(carModel)
        )
        val packageType = QuotationAdaptQueryParser.pickQueryValue(queryParams, "packageType")
        val quoteSheetType = QuotationAdaptQueryParser.pickQueryValue(queryParams, "quoteSheetType")
        val userJson = QuotationAdaptQueryParser.pickQueryValue(queryParams, "user")
        var identityId = ""
        var identityType = ""
        // The `user` parameter is a JSON string. Only `identityId` and `userType` are taken from
        // it, and `userType` is stored as `identityType`. Malformed JSON is swallowed and leaves
        // both empty, so the bundle simply omits them.
        if (!TextUtils.isEmpty(userJson)) {
            try {
                val userObj = JSON.parseObject(userJson)
                identityId = userObj?.getString("identityId") ?: ""
                identityType = userObj?.getString("userType") ?: ""
            } catch (ignored: Exception) {
            }
        }

        val orderChannel = QuotationAdaptQueryParser.pickQueryValue(queryParams, "orderChannel")
        // The channel type comes from the URL prefix; for example, a `tireAdapt` link yields
        // "tire".
        val channelType = resolveChannelType(url)
        // Only the exact string "true" sets the flag; "TRUE" or "1" give false.
        val fromShoppingCart = "true" == QuotationAdaptQueryParser.pickQueryValue(queryParams, "fromShoppingCart")

        // These keys are always present. The optional keys below are added only when non-empty, so
        // downstream pages see an absent key rather than an empty string.
        val bundle = Bundle().apply {
            putSerializable("user", userModel)
            putSerializable("car", carModel)
            putString("recId", recId)
            putInt("offerSheetId", offerSheetId)
            putString("entranceType", entranceType)
            putInt("mileage", mileage)
            putBoolean("fromShoppingCart", fromShoppingCart)
        }

        if (!TextUtils.isEmpty(exceptionId)) {
            bundle.putString("exceptionId", exceptionId)
        }
        if (!TextUtils.isEmpty(packageType)) {
            bundle.putString("packageType", packageType)
        }
        if (!TextUtils.isEmpty(quoteSheetType)) {
            bundle.putString("quoteSheetType", quoteSheetType)
        }
        if (!TextUtils.isEmpty(identityId)) {
            bundle.putString("identityId", identityId)
        }
        if (!TextUtils.isEmpty(identityType)) {
            bundle.putString("identityType", identityType)
        }

        // Navigation waits until the order channel is resolved. When a channel type exists this
        // happens in a network callback, so the handler is completed only after the request
        // returns. `orderChannel` must be put into the bundle before routing, because the tire
        // helpers read it back from there.
        fetchOrderChannel(activity, recId, carModel, entranceType, channelType, orderChannel) { orderChannelJson ->
            if (!TextUtils.isEmpty(orderChannelJson)) {
                bundle.putString("orderChannel", orderChannelJson)
            }

            when {
                // Prefixes are tested in this order. Any URL that matches neither of the first
                // two, including `tireAdapt` or a URL `handle` gets without calling `matches`,
                // falls into the tire branch.
                url.startsWith("appshop://shop.example/quotation/maintainAdapt") -> {
                    RouterHelper.goActivityByRouterWithBundle("/fit/maintainList", bundle)
                }

                url.startsWith("appshop://shop.example/quotation/chePinAdapt") -> {
                    // Car-product links prefer the registered `IAdaptationDispatch` service and
                    // fall back to the router path when none is registered.
                    val iAdaptationDispatch = THServiceManager.get(IAdaptationDispatch::class.java)
                    if (iAdaptationDispatch != null) {
                        iAdaptationDispatch.goFitCarListActivity(activity, bundle)
                    } else {
                        RouterHelper.goActivityByRouterWithBundle("/fit/carList", bundle)
                    }
                }

                else -> {
                    openTireAdaptPage(
                        activity = activity,
                        bundle = bundle,
                        userModel = userModel,
                        carModel = carModel,
                        recId = recId,
                        entranceType = entranceType,
                        offerSheetId = offerSheetId,
                        exceptionId = exceptionId,
                        mileage = mileage
                    )
                }
            }
            // Success is reported as soon as navigation has been started. The tire branch's own
            // asynchronous switch query or size request may still be running.
            handler.complete(callback.makeJson(true, "", null))
            callback.reportRuntime(startTime, "openPageForUrl", url)
        }
    }

    /**
     * Other URLs map to an empty type, which makes `fetchOrderChannel` skip the network entirely.
     */
    private fun resolveChannelType(url: String): String {
        return when {
            url.startsWith("appshop://shop.example/quotation/maintainAdapt") -> "baoyang"
            url.startsWith("appshop://shop.example/quotation/tireAdapt") -> "tire"
            url.startsWith("appshop://shop.example/quotation/chePinAdapt") -> "adaptCarProduct"
            else -> ""
        }
    }

    /**
     * Looks up the order channel matching [channelType]; falls back to [fallbackOrderChannel]
     * when there is no channel type, no match, or the request fails.
     */
    private fun fetchOrderChannel(
        activity: Activity?,
        recId: String?,
        carModel: CarBrandModel?,
        entranceType: String?,
        channelType: String?,
        fallbackOrderChannel: String,
        onReady: (String) -> Unit
    ) {
        // Without a channel type the callback runs at once, synchronously, with the `orderChannel`
        // value taken from the URL.
        if (TextUtils.isEmpty(channelType)) {
            onReady(fallbackOrderChannel)
            return
        }

        // `receiveId` and `entranceType` are always sent, possibly as null. Car fields are sent
        // only when non-empty.
        val params = JSONObject().apply {
            put("receiveId", recId)
            put("entranceType", entranceType)
            carModel?.let {
                if (!TextUtils.isEmpty(it.vehicleId)) put("vehicleId", it.vehicleId)
                if (!TextUtils.isEmpty(it.paiLiang)) put("paiLiang", it.paiLiang)
                if (!TextUtils.isEmpty(it.nian)) put("nian", it.nian)
                if (!TextUtils.isEmpty(it.tid)) put("tid", it.tid)
            }
        }

        // This is a POST to the order entrance endpoint with a loading indicator; the response
        // body is expected as a `JSONArray`.
        THHttpPlatFormRequest.builder(
            activity,
            LanHuGlobal.getShopGateWayHost() + ORDER_ENTRANCE_API
        )
            .loading(true)
            .response(object : THHttpPlatFormResponse<JSONArray>() {
                override fun success(respInfo: JSONArray?) {
                    val channelOrder = pickOrderChannelFromList(respInfo, channelType)
                    // No matching entry, an empty list or a null list all fall back to the URL's
                    // order channel, just as a failed request does.
                    onReady(if (TextUtils.isEmpty(channelOrder)) fallbackOrderChannel else channelOrder)
                }

                override fun failed(code: Int, errorMessage: String?, data: String?) {
                    onReady(fallbackOrderChannel)
                }
            })
            .build()
            .postBody(params)
    }

    /**
     * Scans linearly, skipping null items, and returns the whole first item whose `channelType` or
     * `ChannelType` equals the requested type, serialized as JSON. For example, with type "tire"
     * and items `[{"channelType":"baoyang"}, {"ChannelType":"tire","x":1}]`, it returns the second
     * item's JSON. It returns "" for a null list, an empty type or no match.
     */
    fun pickOrderChannelFromList(list: JSONArray?, channelType: String?): String {
        if (list == null || TextUtils.isEmpty(channelType)) {
            return ""
        }
        for (i in 0 until list.size) {
            val item = list.getJSONObject(i) ?: continue
            val itemChannelType = QuotationAdaptQueryParser.firstNonEmpty(
                item.getString("channelType"),
                item.getString("ChannelType")
            )
            if (TextUtils.equals(channelType, itemChannelType)) {
                return item.toJSONString()
            }
        }
        return ""
    }

    private fun openTireAdaptPage(
        activity: Activity,
        bundle: Bundle,
        userModel: CustomerModel?,
        carModel: CarBrandModel?,
        recId: String,
        entranceType: String,
        offerSheetId: Int,
        exceptionId: String,
        mileage: Int
    ) {
        // The "new-tire-list-switch" function state picks between the Flutter tire-size service
        // (true) and the native pages (false).
        FunctionOpenQueryHelper.getInstance().queryFunctionState("new-tire-list-switch") { result ->
            if (result) {
                // This map mirrors the bundle under Flutter-side keys. `recId` becomes
                // `receiveId`, and mileage is sent both as an Int and as the string
                // `TotalMileage`.
                val map = hashMapOf<String, Any>(
                    "receiveId" to recId,
                    "entranceType" to entranceType,
                    "offerSheetId" to offerSheetId
                )
                if (!TextUtils.isEmpty(exceptionId)) {
                    map["exceptionId"] = exceptionId
                }
                map["mileage"] = mileage
                map["TotalMileage"] = mileage.toString()
                userModel?.let {
                    map["user"] = JSON.toJSONString(it)
                    map["userId"] = it.userID
                }
                carModel?.let {
                    map["carInfo"] = it.toFluterJson().toJSONString()
                    map["carId"] = it.carId
                }

                // This value was placed in the bundle by the order-channel callback in `handle`.
                // It is passed under both `orderChannel` and `orderChannelTypeListModel`.
                val orderChannel = bundle.getString("orderChannel")
                if (!TextUtils.isEmpty(orderChannel)) {
                    map["orderChannel"] = orderChannel!!
                    map["orderChannelTypeListModel"] = orderChannel
                }
                val quoteSheetType = bundle.getString("quoteSheetType")
                if (!TextUtils.isEmpty(quoteSheetType)) {
                    map["quoteSheetType"] = quoteSheetType!!
                }
                val identityId = bundle.getString("identityId")
                if (!TextUtils.isEmpty(identityId)) {
                    map["identityId"] = identityId!!
                }
                val identityType = bundle.getString("identityType")
                if (!TextUtils.isEmpty(identityType)) {
                    map["identityType"] = identityType!!
                }
                // The service result callback is empty, so nothing here reacts to what the Flutter
                // side returns.
                ThfCommonPlugin.getFlutterServicesResult(TIRE_SIZE_SELECT_SERVICE, map) {}
            } else {
                // Tire sizes are loaded first only when a car is known but has no
                // `tireSizeForSingle`. With no car, or a car whose size is already set, the native
                // tire list opens directly with the original bundle.
                if (carModel != null && TextUtils.isEmpty(carModel.tireSizeForSingle)) {
                    openSelectTireSizePage(
                        activity = activity,
                        sourceBundle = bundle,
                        carModel = carModel,
                        userModel = userModel,
                        recId = recId,
                        entranceType = entranceType,
                        offerSheetId = offerSheetId,
                        mileage = mileage
                    )
                } else {
                    RouterHelper.goActivityByRouterWithBundle("/fit/tireList", bundle)
                }
            }
        }
    }

    private fun openSelectTireSizePage(
        activity: Activity?,
        sourceBundle: Bundle,
        carModel: CarBrandModel?,
        userModel: CustomerModel?,
        recId: String?,
        entranceType: String?,
        offerSheetId: Int,
        mileage: Int
    ) {
        // When `carModel` is null the size request is sent with no parameters.
        val requestParams = HashMap<String, String>()
        carModel?.let {
            requestParams["brand"] = it.brand
            requestParams["vehicleId"] = it.vehicleId
            requestParams["tid"] = it.tid
        }
        // The list is read from the `data` key of `respInfo` below, so that key must be present in
        // the object this response delivers.
        THHttpPlatFormRequest.builder(
            activity,
            LanHuGlobal.getShopGateWayHost() + TIRE_SIZE_LIST_API
        )
            .params(requestParams)
            .loading(true)
            .response(object : THHttpPlatFormResponse<JSONObject>() {
                override fun success(respInfo: JSONObject?) {
                    // A null response, or a missing or empty `data` array, opens no page; a failed
                    // request also does nothing.
                    if (respInfo == null) {
                        return
                    }
                    val carTires = respInfo.getJSONArray("data")
                    if (carTires != null && !carTires.isEmpty()) {
                        // This page gets a fresh bundle. User and car are passed as JSON strings
                        // rather than Serializable objects, and the order channel is passed only
                        // as `orderChannelTypeListModel`.
                        val bundle = Bundle().apply {
                            putString("carTires", carTires.toJSONString())
                        }
                        val orderChannel = sourceBundle.getString("orderChannel")
                        if (!TextUtils.isEmpty(orderChannel)) {
                            bundle.putString("orderChannelTypeListModel", orderChannel)
                        }
                        bundle.putString("recId", recId)
                        bundle.putString("entranceType", entranceType)
                        bundle.putInt("offerSheetId", offerSheetId)
                        userModel?.let { bundle.putString("user", JSON.toJSONString(it)) }
                        carModel?.let { bundle.putString("carModel", JSON.toJSONString(it)) }
                        bundle.putString("TotalMileage", mileage.toString())
                        val exceptionId = sourceBundle.getString("exceptionId")
                        if (!TextUtils.isEmpty(exceptionId)) {
                            bundle.putString("exceptionId", exceptionId)
                        }
                        RouterHelper.goActivityByRouterWithBundle(
                            "/selectCar/selectCarTireSize",
                            bundle
                        )
                    }
                }

                override fun failed(code: Int, errorMessage: String?, data: String?) {}
            })
            .needOnlyData(false)
            .build()
            .postBody()
    }
}
