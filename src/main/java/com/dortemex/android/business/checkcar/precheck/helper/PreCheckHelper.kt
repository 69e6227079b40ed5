/*
 * Supports a car pre-check flow. It broadcasts refresh, close and data-changed events over
 * EventBus, and wraps the server calls that load page data, save check results, record signatures
 * or a refusal, upload images, and request AI image recognition. Each server method builds a
 * fastjson body or a query map, sends it through THHttpPlatFormRequest and reports the outcome
 * through the caller's lambdas. Most URLs come from CheckCarInit's url manager, but the technician
 * signature URL is built from the gateway host and a string resource. After saving with version 1,
 * the server's nextStepType decides which screen opens next.
 */
package com.dortemex.android.business.checkcar.precheck.helper

import android.app.Activity
import android.util.ArrayMap
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.eventmodel.BaseEvent
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.config.CheckCarInit
import com.dortemex.android.business.checkcar.precheck.PreCheckCombineCheckActivity
import com.dortemex.android.business.checkcar.precheck.PreCheckCustomerDesActivityV2
import com.dortemex.android.business.checkcar.precheck.PreCheckItemActivity
import com.dortemex.android.business.checkcar.precheck.PreCheckSignActivityV2
import com.dortemex.android.business.checkcar.precheck.model.PreCheckAiImgRecognitionResultModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckMainModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckResultModel
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.FileUtils
import com.dortemex.android.lib.util.ToastUtil
import com.dortemex.android.lib.util.android.CustomUtils
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.dialog.THDialogHelper
import com.dortemex.android.platform.dispatch.main.IMainDispatch
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch
import com.dortemex.android.platform.upload.UploadConfig
import com.dortemex.android.platform.upload.hepler.TuHuUpload
import com.dortemex.android.platform.upload.model.UploadResultResponse
import org.greenrobot.eventbus.EventBus

/**
 * The constructor is private, so the only way to get an object is getInstance, which keeps a
 * single shared helper.
 */
class PreCheckHelper private constructor() {
    companion object {
        //通知PreCheckMainActivity刷新
        const val REFRESH_PRE_CHECK_MAIN = 10000

        //关闭预检主页面
        const val CLOSE_PAGE = 10001

        //预检数据发生改变
        const val DATA_CHANGE = 10002

        /**
         * Created lazily on the first getInstance call and never reset in this class.
         */
        private var instance: PreCheckHelper? = null

        /**
         * Synchronized so two threads making the first call at the same time cannot each create a
         * helper; both get the same object.
         */
        @Synchronized
        fun getInstance(): PreCheckHelper {
            if (instance == null) {
                instance = PreCheckHelper()
            }
            return instance!!
        }
    }

    /*** 通知Main页面刷新数据*/
    fun notifyMainActivity() {
        // Posted with an empty payload, so subscribers can tell these events apart only by the
        // code, here 10000.
        EventBus.getDefault().post(BaseEvent(REFRESH_PRE_CHECK_MAIN, ""))
    }

    /*** 关闭预检主页面*/
    fun closeMainPage() {
        EventBus.getDefault().post(BaseEvent(CLOSE_PAGE, ""))
    }

    /*** 数据发生改变*/
    fun dataChange() {
        EventBus.getDefault().post(BaseEvent(DATA_CHANGE, ""))
    }

    /** 保存提示*/
    fun saveConfirmDialog(context: Activity) {
        // Confirming dismisses the dialog, finishes the activity and then calls finishTransparent
        // on it. Cancelling only dismisses, so the user stays on the page with unsaved data.
        THDialogHelper.showDialog(context, "提示",
            "数据未保存，确定要退出吗？",
            "确定", { dialog ->
                dialog.dismiss()
                context.finish()
                CustomUtils.finishTransparent(context)
            }, "取消", { dialog -> dialog.dismiss() })
    }

    /***
     *  获取主页信息
     */
    fun getMainData(
        context: Activity,
        recId: String,
        taskId: Int,
        dataFailed: ((String) -> Unit)? = null,
        dataSuccess: (PreCheckMainModel) -> Unit
    ) {
        // taskId is sent only when it is positive. For example, recId "R1" with taskId 0 gives the
        // body {"recId":"R1"}.
        val jsonObject = JSONObject()
        jsonObject["recId"] = recId
        if (taskId > 0) {
            jsonObject["taskId"] = taskId
        }
        // loading(false) is set here, unlike the item and save requests, which keep the builder's
        // default.
        THHttpPlatFormRequest.builder(
            context,
            CheckCarInit.getInstance().urlManager.getMainDataPathUrl()
        )
            .loading(false)
            .response(object : THHttpPlatFormResponse<PreCheckMainModel>() {
                override fun success(respInfo: PreCheckMainModel?) {
                    // dataSuccess runs only for a non-null response. A null response calls neither
                    // callback, so the caller is never told that loading ended.
                    respInfo?.let {
                        dataSuccess.invoke(it)
                    }
                    // A missing response is reported to the usability tracker with the request
                    // URL, but only when that service is registered; otherwise nothing is
                    // recorded.
                    if (CheckNull.checkNull(respInfo) && THServiceManager.get(
                            ITrackUsabilityDispatch::class.java
                        ) != null
                    ) {
                        THServiceManager.get(ITrackUsabilityDispatch::class.java)
                            .trackDataMissing(
                                CheckCarInit.getInstance().urlManager.getMainDataPathUrl(),
                                "预检主页数据缺失"
                            )
                    }
                }

                // dataFailed is optional. When it is not passed, a failure is dropped without any
                // message.
                override fun failed(code: Int, message: String, data: String?) {
                    dataFailed?.invoke(message)
                }
            }).build().postBody(jsonObject)
    }

    /***
     *  获取检查项
     */
    fun getItemData(
        context: Activity,
        checkId: String?,
        stepId: String?,
        success: ((PreCheckItemModel) -> Unit)
    ) {
        val jsonObject = JSONObject()
        // Null ids are sent as empty strings rather than being left out of the body.
        jsonObject["checkId"] = checkId ?: ""
        jsonObject["stepId"] = stepId ?: ""
        THHttpPlatFormRequest.builder(
            context,
            CheckCarInit.getInstance().urlManager.getQueryItems()
        )
            .response(object : THHttpPlatFormResponse<PreCheckItemModel>() {
                // Only a non-null model reaches the callback. This method has no failure callback:
                // errors are shown as a toast instead.
                override fun success(respInfo: PreCheckItemModel?) {
                    respInfo?.let {
                        success.invoke(it)
                    }
                    if (CheckNull.checkNull(respInfo) && THServiceManager.get(
                            ITrackUsabilityDispatch::class.java
                        ) != null
                    ) {
                        THServiceManager.get(ITrackUsabilityDispatch::class.java)
                            .trackDataMissing(
                                CheckCarInit.getInstance().urlManager.getQueryItems(),
                                "预检检查项数据缺失"
                            )
                    }
                }

                override fun failed(code: Int, message: String, data: String?) {
                    ToastUtil.getInstance().showShort(context, message)
                }
            }).build().postBody(jsonObject)
    }

    /***
     *  保存检查项 数据提交
     */
    fun savePreCheck(
        context: Activity,
        items: MutableList<PreCheckItemModel>,
        checkId: String,
        stepId: String,
        recId: String,
        success: (() -> Unit)
    ) {
        // Delegates with version 1, so after saving, the server's next step chooses which screen
        // opens.
        savePreCheck(context, items, checkId, stepId, 1, recId, success)

    }

    /***
     *  保存检查项 数据提交
     */
    fun savePreCheck(
        context: Activity?,
        items: MutableList<PreCheckItemModel>?,
        checkId: String,
        stepId: String,
        version: Int,
        recId: String,
        saveSuccess: (() -> Unit)
    ) {
        val jsonObject = JSONObject()
        jsonObject["checkId"] = checkId
        jsonObject["stepId"] = stepId
        // getResults flattens items with children into one entry per child.
        jsonObject["itemResults"] = getResults(items)
        THHttpPlatFormRequest.builder(
            context,
            CheckCarInit.getInstance().urlManager.getSaveCheck()
        )
            .response(object : THHttpPlatFormResponse<PreCheckResultModel?>() {
                override fun success(result: PreCheckResultModel?) {
                    // With any version other than 1, no screen is opened and the method goes
                    // straight to notifying the main page and calling saveSuccess.
                    if (version == 1) {
                        // Each branch compares nextStepType with a PreCheckType code. After a
                        // screen is started, control falls through to notifyMainActivity and
                        // saveSuccess. A null result or an unmatched type opens nothing but still
                        // notifies.
                        if (result?.nextStepType == PreCheckType.CUSTOMER_DESCRIBE.type) {
                            PreCheckCustomerDesActivityV2.startActivity(
                                context,
                                result?.checkId ?: "",
                                result?.nextStepId ?: "",
                                recId
                            )
                        } else if (result?.nextStepType == PreCheckType.COMBINE_CHECK.type) {
                            PreCheckCombineCheckActivity.startActivity(
                                context,
                                result?.checkId ?: "",
                                result?.nextStepId ?: "",
                                recId
                            )
                        } else if (result?.nextStepType == PreCheckType.CHECK_LIST.type) {
                            PreCheckItemActivity.startActivity(
                                context,
                                result?.checkId ?: "",
                                result?.nextStepId ?: "",
                                recId
                            )
                        } else if (result?.nextStepType == PreCheckType.TECH_SIGNATURE.type) {
                            // The signature screen gets a sign type and the check id, but no step
                            // id or recId.
                            PreCheckSignActivityV2.startActivity(
                                context,
                                SignType.TECH_SIGNATURE.type,
                                result?.checkId ?: ""
                            )
                        } else if (result?.nextStepType == PreCheckType.BACK.type) {
                            // The BACK step shows the server's tips in a one-button dialog.
                            // saveSuccess runs only when that button is tapped. The return skips
                            // notifyMainActivity, so the main page is not told to refresh in this
                            // case.
                            THDialogHelper.showOneButtonDialog(
                                context,
                                "提示",
                                result?.tips,
                                "我知道了",
                                false
                            ) {
                                it.dismiss()
                                saveSuccess.invoke()
                            }
                            return
                        }
                    }
                    notifyMainActivity()
                    saveSuccess.invoke()
                }

                // On failure only a toast appears; saveSuccess is not called, so the caller stays
                // on its current step.
                override fun failed(code: Int, message: String, data: String?) {
                    ToastUtil.getInstance().showShort(context, message)
                }
            }).build().postBody(jsonObject)
    }


    /**单步检查保存*/
    fun saveSingleCheck(
        activity: Activity,
        item: PreCheckItemModel?,
        noError: Boolean,
        checkId: String?,
        stepId: String?,
        saveSuccess: (() -> Unit),
        saveFailure: (() -> Unit)
    ) {
        val jsonObject = JSONObject()
        // Unlike getItemData, null ids are put into the body as null instead of "".
        jsonObject["checkId"] = checkId
        jsonObject["stepId"] = stepId
        // An item without children sends its own chosen options and images. An item with children
        // merges all of its children's data into one entry.
        if (CheckNull.checkNull(item?.children)) {
            val jsonArray = JSONArray()
            item?.options?.forEach { optionModel ->
                if (optionModel.chosen) {
                    jsonArray.add(JSONObject().apply {
                        put("optionSerialNumber", optionModel.optionSerialNumber)
                        // When noError is true, each option is sent with its serial number only,
                        // and the images list is sent empty.
                        if (!noError) {
                            put("textValue", optionModel.textValue)
                        }
                    })
                }
            }
            jsonObject["chooseOptions"] = jsonArray
            jsonObject["images"] =
                if (noError) JSONArray() else JSONArray.parseArray(JSON.toJSONString(item?.imgs))
            jsonObject["itemSerialNumber"] = item?.serialNumber

        } else {
            // Every child's chosen options and images are gathered into the same two lists and
            // sent under the item's own serial number.
            val jsonArray = JSONArray()
            val images = JSONArray()
            item?.children?.forEach { bean ->
                bean.options?.forEach { optionModel ->
                    if (optionModel.chosen) {
                        jsonArray.add(JSONObject().apply {
                            put("optionSerialNumber", optionModel.optionSerialNumber)
                            if (!noError) {
                                put("textValue", optionModel.textValue)
                            }
                        })
                    }
                }
                // When noError is true, the children's images are skipped entirely, so images is
                // sent as an empty array.
                if (!noError) JSONArray.parseArray(JSON.toJSONString(bean.imgs))?.let { images.addAll(it) }
            }
            jsonObject["chooseOptions"] = jsonArray
            jsonObject["images"] = images
            jsonObject["itemSerialNumber"] = item?.serialNumber
        }
        THHttpPlatFormRequest.builder(
            activity,
            CheckCarInit.getInstance().urlManager.getSaveSinglePathUrl()
        )
            .response(object : THHttpPlatFormResponse<PreCheckResultModel?>() {
                // The returned model is ignored: success simply refreshes the main page and then
                // calls back.
                override fun success(result: PreCheckResultModel?) {
                    notifyMainActivity()
                    saveSuccess.invoke()
                }

                // saveFailure runs after the toast, so the caller can undo or re-enable its UI.
                override fun failed(code: Int, message: String, data: String?) {
                    ToastUtil.getInstance().showShort(activity, message)
                    saveFailure.invoke()
                }
            }).build().postBody(jsonObject)


    }

    /*** 保存post结果*/
    private fun getResults(items: MutableList<PreCheckItemModel>?): JSONArray {
        // Builds one entry per item that has no children, and one entry per child for items that
        // do. For example, items A (no children) and B (children b1 and b2) produce three entries,
        // for A, b1 and b2. B's own options are not sent. textValue is always included here,
        // unlike in saveSingleCheck.
        val jsonArray = JSONArray()
        items?.forEach { model ->
            if (CheckNull.checkNull(model.children)) {
                val jsonObject = JSONObject()
                val itemArray = JSONArray()
                model.options?.forEach { optionModel ->
                    if (optionModel.chosen) {
                        itemArray.add(JSONObject().apply {
                            put("optionSerialNumber", optionModel.optionSerialNumber)
                            put("textValue", optionModel.textValue)
                        })
                    }
                }
                jsonObject["chooseOptions"] = itemArray
                jsonObject["images"] = JSONArray.parseArray(JSON.toJSONString(model.imgs))
                jsonObject["itemSerialNumber"] = model.serialNumber
                jsonArray.add(jsonObject)
            } else {
                // This branch is reached only when CheckNull did not report children as missing.
                model.children!!.forEach { bean ->
                    val jsonObject = JSONObject()
                    val itemArray = JSONArray()
                    bean.options?.forEach { optionModel ->
                        if (optionModel.chosen) {
                            itemArray.add(JSONObject().apply {
                                put("optionSerialNumber", optionModel.optionSerialNumber)
                                put("textValue", optionModel.textValue)
                            })
                        }
                    }
                    jsonObject["chooseOptions"] = itemArray
                    jsonObject["images"] = JSONArray.parseArray(JSON.toJSONString(bean.imgs))
                    jsonObject["itemSerialNumber"] = bean.serialNumber
                    jsonArray.add(jsonObject)
                }
            }
        }
        return jsonArray
    }

    /*** 客户签字确认*/
    fun submitPreCheck(
        context: Activity,
        checkId: String,
        signUrl: String,
        success: (() -> Unit)
    ) {
        // The failure callback is an empty lambda, so for this caller a failure shows only the
        // toast.
        submitPreCheckV2(context, checkId, signUrl, success) {
        }
    }

    /*** 客户签字确认*/
    fun submitPreCheckV2(
        context: Activity,
        checkId: String,
        signUrl: String,
        successBack: (() -> Unit),
        failedBack: (() -> Unit)
    ) {
        val jsonObject = JSONObject()
        // submitWay is always the fixed string "App" for this request.
        jsonObject["submitWay"] = "App"
        jsonObject["checkId"] = checkId
        jsonObject["signUrl"] = signUrl
        THHttpPlatFormRequest.builder(
            context,
            CheckCarInit.getInstance().urlManager.getPreCheckPostPathUrl()
        )
            .response(object : THHttpPlatFormResponse<Boolean?>() {
                // The Boolean result is not inspected: any successful response, whether true,
                // false or null, counts as success.
                override fun success(result: Boolean?) {
                    successBack.invoke()
                }

                override fun failed(code: Int, message: String, data: String?) {
                    ToastUtil.getInstance().showShort(context, message)
                    failedBack.invoke()
                }
            }).build().postBody(jsonObject)
    }

    /**
     * Chooses the request by signType. A value that matches none of the three types sends nothing
     * and never calls success.
     */
    fun saveSignature(
        context: TuhuShopBaseActivity,
        checkId: String,
        signType: Int,
        signUrl: String,
        success: (() -> Unit)
    ) {
        if (signType == SignType.TECH_SIGNATURE.type) {
            saveTechSignature(context, checkId, signUrl, success)
        } else if (signType == SignType.CUSTOMER_SIGNATURE.type) {
            submitPreCheck(context, checkId, signUrl, success)
        } else if (signType == SignType.CUSTOMER_REFUSE.type) {
            refuseCheck(context, checkId, signUrl, success)
        }
    }

    /**
     * A failure shows a toast and never calls success, so the caller gets no signal that the
     * refusal failed.
     */
    private fun refuseCheck(
        context: Activity,
        checkId: String,
        signUrl: String,
        success: (() -> Unit)
    ) {
        val jsonObject = JSONObject()
        jsonObject["checkId"] = checkId
        jsonObject["signUrl"] = signUrl
        THHttpPlatFormRequest.builder(
            context,
            CheckCarInit.getInstance().urlManager.getRefusePreCheckPathUrl()
        )
            .response(object : THHttpPlatFormResponse<Boolean>() {
                override fun success(boolean: Boolean?) {
                    success.invoke()
                }

                override fun failed(code: Int, message: String, data: String?) {
                    ToastUtil.getInstance().showShort(context, message)
                }

            }).build().postBody(jsonObject)
    }

    /*** 技师单独签字*/
    private fun saveTechSignature(
        context: TuhuShopBaseActivity,
        checkId: String,
        signUrl: String,
        success: (() -> Unit)
    ) {
        // The sign type is sent as the string "TECH", not the numeric SignType code used by
        // saveSignature.
        val jsonObject = JSONObject()
        jsonObject["checkId"] = checkId
        jsonObject["signType"] = "TECH"
        jsonObject["signUrl"] = signUrl
        // This is the only URL built from the gateway host plus a string resource instead of the
        // url manager.
        THHttpPlatFormRequest.builder(
            context,
            LanHuGlobal.getShopGateWayHost() + context.getString(R.string.pre_check_sign)
        )
            .response(object : THHttpPlatFormResponse<PreCheckResultModel?>() {
                // With a response, this opens the detail screen through IMainDispatch and then
                // calls success. A null response calls neither.
                override fun success(respInfo: PreCheckResultModel?) {
                    respInfo?.let {
                        THServiceManager.get(IMainDispatch::class.java)
                            .goPreCheckDetailActivityV2Activity(
                                context,
                                it.checkId!!,
                                "",
                                it.fromTakeSendCarTask ?: false,
                                false, true
                            )
                        success.invoke()
                    }
                }

                override fun failed(code: Int, message: String, data: String?) {
                    ToastUtil.getInstance().showShort(context, message)
                }
            }).build().postBody(jsonObject)
    }


    /*** @param url 图片地址*/
    fun uploadImg(
        url: String, failed: ((String) -> Unit),
        success: ((String) -> Unit)
    ) {
        // Progress updates are ignored. In both outcomes the local file at url is deleted after
        // the callback runs, so a failed upload cannot be retried from the same path.
        TuHuUpload.startNotRefreshToken(url, object : TuHuUpload.TuHuUploadListener {
            override fun Progress(progress: Long, total: Long) {
            }

            override fun success(resultResponse: UploadResultResponse) {
                success.invoke(resultResponse.url)
                FileUtils.deleteFile(url)
            }

            override fun failed(msg: String) {
                failed.invoke(msg)
                FileUtils.deleteFile(url)
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporder)
    }


    /*** AI图片识别 提交图片*/
    fun getAiImageRecognitionId(
        context: Activity?,
        recId: String?,
        serialNumber: String?,
        dashboardUrl: String?,
        dataFailed: ((String) -> Unit),
        dataSuccess: ((String) -> Unit)
    ) {
        // Sent as query parameters with a GET request. Null values are placed in the map as they
        // are.
        val map: ArrayMap<String, String?> = ArrayMap(3)
        map["recId"] = recId
        map["serialNumber"] = serialNumber
        map["dashboardUrl"] = dashboardUrl
        THHttpPlatFormRequest.builder(
            context,
            CheckCarInit.getInstance().urlManager.getPreCheckAiRecognitionPathUrl()
        )
            .loading(false)
            .response(object : THHttpPlatFormResponse<String?>() {
                // Only a non-null id is passed on. A null id calls neither callback, so a caller
                // waiting for the id gets no answer.
                override fun success(respInfo: String?) {
                    respInfo?.let {
                        dataSuccess.invoke(it)
                    }
                }

                override fun failed(code: Int, message: String, data: String?) {
                    if (dataFailed != null) {
                        dataFailed.invoke(message)
                    }
                }
            }).build().get(map)
    }

    /*** AI图片识别结果获取*/
    fun getAiImageRecognitionResult(
        context: Activity?,
        id: String?,
        mileage: Long?,
        dataFailed: ((String) -> Unit)? = null,
        dataSuccess: ((PreCheckAiImgRecognitionResultModel?) -> Unit)
    ) {
        val map: ArrayMap<String, String?> = ArrayMap(2)
        map["id"] = id
        // Mileage is sent as text, for example 12345 becomes "12345"; a null mileage stays null.
        map["mileage"] = mileage?.toString()
        THHttpPlatFormRequest.builder(
            context,
            CheckCarInit.getInstance().urlManager.getPreCheckAiRecognitionResultPathUrl()
        )
            .loading(false)
            .response(object : THHttpPlatFormResponse<PreCheckAiImgRecognitionResultModel>() {
                override fun success(respInfo: PreCheckAiImgRecognitionResultModel?) {
                    // Unlike the other loaders, a null model is passed through, so dataSuccess
                    // must handle null.
                    dataSuccess.invoke(respInfo)
                }

                override fun failed(code: Int, message: String, data: String?) {
                    if (dataFailed != null) {
                        dataFailed.invoke(message)
                    }
                }
            }).build().get(map)
    }

}
