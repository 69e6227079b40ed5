/*
 * Handles the activity results of a car-info flow and answers the bridge callback when the flow
 * ends. A VIN result either opens brand selection with code 7005, replies with the scanned car, or
 * uploads the VIN image through the module. A 7005 result either replies at once when scanned or
 * opens config selection with code 10009. Results 10009 and 10010 reply with the chosen car.
 * Replies built from a CarBrandModel go through module.getCarInfo, and each screen opened here is
 * followed by openTransparent on a context that must be a CommonEWActivity.
 */
package com.dortemex.android.business.web.main.ew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback
import cn.DorteMex.bridge.jsbridge.module.JBCallback

import com.alibaba.fastjson.JSONObject
import com.dortemex.android.business.base.model.CarBrandModel
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.web.main.h5.BaseH5Constants
import com.dortemex.android.lib.util.CheckNull

/**
 * 获取车辆信息的回调
 * code 7005 ： 选择车辆品牌后的返回
 * code 10009 / 10010 ： 选择车辆配置后的返回
 */
class FetchCarInfoCallback(private val callback: JBCallback, private val module: BaseEwModule) : ActivityResultCallback() {
    override fun onSuccess(requestCode: Int, intent: Intent?) {
        when(requestCode) {
            BaseH5Constants.CHOOSE_ARRIVE -> {
                // A null intent yields a null model, which is passed to getCarInfo as is;
                // arrivalRecordId is added only when present.
                val model = if (intent != null) intent.getSerializableExtra("carBrandModels") as CarBrandModel? else null
                val recordId = intent?.getStringExtra("arrivalRecordId")
                val json = module.getCarInfo(model)
                recordId?.let {
                    json.put("arrivalRecordId", it)
                }
                callback.apply(module.defaultCallBackJson(true, "", json))
            }
            BaseH5Constants.VIN_SCAN_V2 -> {
                // intent不为空时主要是VIN码录入回调
                if (intent != null) {
                    val nextFlag = intent.getBooleanExtra("selectCar", false)
                    // No reply is sent on this path; it only opens the brand screen with request
                    // code 7005, a result this class handles below.
                    if (nextFlag) {
                        // 跳转选择车辆品牌
                        RouterHelper.goActivityByRouterWithBundle(
                            module.fragmentActivity as Activity,
                            "/selectCar/selectCarBrands",
                            null, 7005
                        )
                        (module.context as CommonEWActivity).openTransparent()
                    } else {
                        val vinCode = intent.getStringExtra("vin")
                        val vinImg = intent.getStringExtra("vinImg")
                        val model = intent.getSerializableExtra("carBrandModels") as CarBrandModel?
                        if (CheckNull.checkNotNull(model) && CheckNull.checkNotNull(vinCode)) {
                            model?.vin = vinCode
                            model?.vinCode = vinCode
                            callback.apply(module.defaultCallBackJson(true, "", module.getCarInfo(model)))
                        } else {
                            // Without a direct result the image is needed for upload, so a missing
                            // image ends with a failure reply and an early return.
                            if (CheckNull.checkNull(vinImg)) {
                                callback.apply(module.defaultCallBackJson(false, "vinImg回调为空", Any()))
                                return
                            }
                            // The callback is passed on, so any reply on this path comes from
                            // uploadVINImgs.
                            module.uploadVINImgs(callback, vinCode, vinImg, false)
                        }
                    }
                }
            }
            7005 -> {
                //获取车信息
                val model = intent?.getSerializableExtra("model") as CarBrandModel?
                model?.let {
                    // isScan is read only when the key exists, so a missing key and a null intent
                    // both count as not scanned.
                    val isScan = if (intent?.extras?.containsKey("isScan") == true) {
                        intent?.getBooleanExtra("isScan", false)
                    } else {
                        false
                    }
                    if (isScan == true) { // 已扫描车型，直接返回
                        callback.apply(module.defaultCallBackJson(true, "", module.getCarInfo(it)))
                        // return@let leaves only the let block, but nothing follows it in this
                        // branch, so no config screen is opened.
                        return@let
                    }
                    // 未扫描车型，继续选择车辆配置
                    if (TextUtils.isEmpty(it.vehicleId)) {
                        it.vehicleId = it.productID
                    }
                    it.carNumber = ""
                    it.carNo = ""
                    val bundle = Bundle()
                    bundle.putSerializable("car",  it)
                    bundle.putBoolean("noTireSize", true)
                    if (requestCode == 7005) {
                        RouterHelper.goActivityByRouterWithBundle(
                            module.fragmentActivity as Activity,
                            "/selectCar/selectCarConfigs", bundle, 10009)
                    } else {
                        RouterHelper.goActivityByRouterWithBundle(
                            module.fragmentActivity as Activity,
                            "/selectCar/selectCarConfigs", bundle, 10010)
                    }
                    (module.context as CommonEWActivity).openTransparent()
                }
            }
            // The config screen returns the car under the key "car"; a null intent gives
            // getCarInfo a null model.
            10009 -> {
                // 选择车辆配置后的回调
                val model = intent?.getSerializableExtra("car") as CarBrandModel?
                callback.apply(module.defaultCallBackJson(true, "", module.getCarInfo(model)))
            }
            10010 -> {
                // 选择车辆配置后的回调
                val model = intent?.getSerializableExtra("car") as CarBrandModel?
                callback.apply(module.defaultCallBackJson(true, "", module.getCarInfo(model)))
            }
            30001 -> {
                //云扫码回调
                val success = intent?.getBooleanExtra("success",false)
                // Only an explicit false stops here; with a null intent success is null,
                // recogResult is then null and the VIN failure reply below is sent.
                if (success == false) {
                    callback.apply(module.defaultCallBackJson(true, "没有识别到结果", Any()))
                    return
                }
                val recogResult = intent?.getStringExtra("result")
                val picUrl = intent?.getStringExtra("picUrl")
                // A null or empty result is treated as a failed VIN recognition.
                if (!TextUtils.isEmpty(recogResult)) {
                    val obj = JSONObject().apply {
                        put("imageUrl", picUrl)
                        put("vinCode", recogResult)
                    }
                    callback.apply(module.defaultCallBackJson(true, "", obj))
                } else {
                    callback.apply(module.defaultCallBackJson(false, "VIN码识别失败，请重试", Any()))
                }
            }
        }
    }

    /**
     * Replies with a failure, an empty message and an empty payload, whichever step of the flow
     * was running.
     */
    override fun onFailure() {
        callback.apply(module.defaultCallBackJson(false, "", Any()))
    }
}
