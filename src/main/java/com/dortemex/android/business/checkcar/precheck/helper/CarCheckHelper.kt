/*
 * Drives the car-check submit and report flow for an activity. getSubmitProcess asks the server
 * which confirmation dialog applies and shows it with CarCheckCommonDialog; on confirmation it
 * calls sendReportToCustomer, which routes a pre-check to PreCheckHelper and every other type to
 * submitOnlineCheck. Endpoints come either from the shop gateway host plus a string resource or
 * from the url managers held by CheckCarInit. Online-check requests add a swim-lane header when
 * the manager from getUrlManager(1) enables it. Results return through lambdas or
 * IDispatchTwoResultCallback, finished checks are broadcast on the default EventBus, and most
 * request failures only show a toast.
 */
package com.dortemex.android.business.checkcar.precheck.helper

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.eventmodel.BaseEvent
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.config.CheckCarInit
import com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck
import com.dortemex.android.business.checkcar.dialog.CarCheckCommonDialog
import com.dortemex.android.business.checkcar.online.OnlineCheckSignActivity
import com.dortemex.android.business.checkcar.precheck.PreCheckSignActivityV2
import com.dortemex.android.business.checkcar.precheck.constant.CarCheckEnum
import com.dortemex.android.business.checkcar.precheck.model.CheckProcessModel
import com.dortemex.android.business.checkcar.threecheck.model.CarCheckConfirmWayModel
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback
import com.dortemex.android.platform.dispatch.login.ILoginDispatch
import com.dortemex.android.platform.sensor.bury.SensorBuryData
import java.util.HashMap
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The constructor is private, so the only instance is the one the enum holder below creates.
 */
class CarCheckHelper private constructor() {

    companion object {
        /**
         * Callers, including Java ones through JvmStatic, reach the shared helper here. The helper
         * has no fields of its own, so all per-call state lives in arguments and callbacks.
         */
        @JvmStatic
        fun getInstance(): CarCheckHelper = CheckEnum.INSTANCE.getInstance()

        /**
         * Enum-backed holder: the JVM builds INSTANCE, and the helper with it, once on first use
         * of the enum class, which makes creation thread-safe.
         */
        enum class CheckEnum {
            INSTANCE;

            // Assigned eagerly when the enum constant is built and never reassigned inside the
            // enum, so the non-null assertion in getInstance holds.
            private var instance: CarCheckHelper? = CarCheckHelper()

            fun getInstance(): CarCheckHelper = instance!!
        }
    }

    /**
     * 获取提交车检流程
     * @param checkType String 车检类型
     * @param checkId String 主预检id
     * @param activity TuhuShopBaseActivity
     */
    fun getSubmitProcess(
            activity: TuhuShopBaseActivity,
            recId: String?,
            checkId: String?,
            checkType: String,
            success: ((Boolean) -> Unit)
    ) {
        // Request params for the process query. checkId is added only when CheckNull accepts it,
        // so a missing id sends an empty map.
        val params = HashMap<String, String>(1)
        if (CheckNull.checkNotNull(checkId)) {
            params["checkId"] = checkId ?: ""
        }

        // Stays the empty string when checkType matches none of the three codes below. For
        // ONLINE_CHECK_V2 it becomes null when getUrlManager(1) is not a UrlManagerForOnlineCheck.
        var url: String? = ""

        // Each check type reads its process endpoint from a different source: the default url
        // manager for pre-check, the gateway host plus a string resource for the first online
        // check, and the online-check url manager for V2.
        when (checkType) {
            // 预检
            CarCheckEnum.PRE_CHECK.code ->
                url = CheckCarInit.getInstance().getUrlManager().getPreCheckPostProcessPathUrl()
            // online检
            CarCheckEnum.ONLINE_CHECK.code ->
                url = LanHuGlobal.getShopGateWayHost() + activity.resources.getString(R.string.online_check_submit_process)
            // 上检V2
            CarCheckEnum.ONLINE_CHECK_V2.code ->
                url = (CheckCarInit.getInstance().getUrlManager(1) as? UrlManagerForOnlineCheck)?.getCreateCheckPosts()
        }

        // Sent as GET with the params attached through params(). The response is typed as a raw
        // string and parsed by hand below.
        THHttpPlatFormRequest.builder(activity, url)
                .params(params)
                .response(object : THHttpPlatFormResponse<String>() {
                    override fun success(respInfo: String?) {
                        // A null body reaches no branch, so success is not called at all in that
                        // case.
                        if (respInfo != null) {
                            // The body must be valid JSON, because org.json throws JSONException
                            // otherwise. Only its "dialog" field is read, and fastjson then binds
                            // that field to CheckProcessModel.
                            val jsonObject = JSONObject(respInfo)
                            val model = jsonObject.optString("dialog")?.let {
                                com.alibaba.fastjson.JSONObject.parseObject(it, CheckProcessModel::class.java)
                            }

                            // dialogCode selects one of three dialog families: not yet signed,
                            // signed without error items, and signed with error items. A null
                            // model or any other code falls to else and reports false.
                            when (model?.dialogCode) {
                                // ####################### 未签名  ########################
                                // 未签名+ 有异常 + 提交提示
                                "ONLINE_HAS_ERROR_ITEM_NO_SIGN_BEFORE_SUBMIT_DIALOG",
                                // 未签名+ 无异常 + 提交提示
                                "ONLINE_NO_ERROR_ITEM_NO_SIGN_BEFORE_SUBMIT_DIALOG",
                                // 未签名+ 无异常 + 提交提示
                                "PRE_NO_ERROR_ITEM_NO_SIGN_BEFORE_SUBMIT_DIALOG",
                                // 未签名+ 有异常 + 提交提示
                                "PRE_HAS_ERROR_ITEM_NO_SIGN_BEFORE_SUBMIT_DIALOG" -> {
                                    // Unsigned case: "是" sends the report with an empty signature
                                    // url, and "否" cancels. Each path calls success and then
                                    // closes the dialog.
                                    model?.let {
                                        CarCheckCommonDialog.showDialog(
                                                it.title,
                                                it.content,
                                                false,
                                                "是",
                                                "否",
                                                {
                                                    // 发送报告神策埋点
                                                    if (checkType == CarCheckEnum.PRE_CHECK.code) {
                                                        // Tracks the pre-check confirm tap. recId is
                                                        // embedded in the label, so each event carries the
                                                        // receive id.
                                                        SensorBuryData.trackClickElement(
                                                                "send_pre_check_report_click",
                                                                "/welcome/preCheck",
                                                                "预检 - 提交确认 - $recId",
                                                                "clickElement"
                                                        )
                                                    } else if (checkType == CarCheckEnum.ONLINE_CHECK_V2.code) {
                                                        SensorBuryData.trackClickElement(
                                                                "send_online_check_report_click",
                                                                "/onlineCheckV2/checkProjectList",
                                                                "上检 - 提交确认 - $recId",
                                                                "clickElement"
                                                        )
                                                    }
                                                    // success(true) and dismiss run only when
                                                    // sendReportToCustomer calls back, and the
                                                    // callback's two arguments are not read. For online
                                                    // types that callback comes only after a successful
                                                    // commit; on a failed commit only a toast appears.
                                                    sendReportToCustomer(activity, checkId, checkType, "") { _, _ ->
                                                        success.invoke(true)
                                                        it.dismiss()
                                                    }

                                                },
                                                {
                                                    // Declining reports false and closes the dialog
                                                    // without sending anything.
                                                    success.invoke(false)
                                                    it.dismiss()
                                                },
                                                activity.supportFragmentManager
                                        )
                                    }
                                }

                                // ####################### 已签名  ########################
                                // 已签名 + 无异常 + 提交提示
                                "ONLINE_NO_ERROR_ITEM_BEFORE_SUBMIT_DIALOG",
                                // 已签名+ 无异常 + 提交提示
                                "PRE_NO_ERROR_ITEM_BEFORE_SUBMIT_DIALOG" -> {
                                    // Signed with no error items: when appChannel is 0, the report
                                    // is sent at once with no dialog. Any other channel asks
                                    // first.
                                    if (CheckCarInit.getInstance().appChannel == 0) {
                                        sendReportToCustomer(activity, checkId, checkType, "") { isSuccess, _ ->
                                            if (isSuccess) {
                                                // On success, the completion event is posted and
                                                // RESULT_OK is set for the caller's
                                                // onActivityResult. The activity is then closed with
                                                // finishTransparent.
                                                sendEventMsg(checkType)
                                                activity.setResult(Activity.RESULT_OK)
                                                activity.finishTransparent()
                                            }
                                        }
                                    } else {
                                        // Dialog path for non-zero channels: confirming sends the
                                        // report and closes the screen exactly as the channel-0
                                        // path does.
                                        model?.let {
                                            CarCheckCommonDialog.showDialog(
                                                    it.title,
                                                    it.content,
                                                    false,
                                                    "是",
                                                    "否",
                                                    {
                                                        // Only the pre-check type is tracked on this
                                                        // confirm. Online types send without tracking.
                                                        if (checkType == CarCheckEnum.PRE_CHECK.code) {
                                                            SensorBuryData.trackClickElement(
                                                                    "send_precheck_report_click",
                                                                    "/welcome/preCheck",
                                                                    "预检页 - 发送预检报告 - $recId",
                                                                    "clickElement"
                                                            )
                                                        }
                                                        sendReportToCustomer(activity, checkId, checkType, "") { isSuccess, _ ->
                                                            if (isSuccess) {
                                                                sendEventMsg(checkType)
                                                                activity.setResult(Activity.RESULT_OK)
                                                                activity.finishTransparent()
                                                            }
                                                        }
                                                        // The dialog is dismissed right after the request
                                                        // starts, not when its result arrives.
                                                        it.dismiss()
                                                    },
                                                    {
                                                        // Declining here still reports true to the caller.
                                                        // In the other two families, declining reports
                                                        // false.
                                                        success.invoke(true)
                                                        it.dismiss()
                                                    },
                                                    activity.supportFragmentManager
                                            )
                                        }
                                    }
                                }

                                // 已签名 + 有异常 + 提交提示
                                "ONLINE_HAS_ERROR_ITEM_BEFORE_SUBMIT_DIALOG",
                                // 已签名 + 有异常 + 提交提示
                                "PRE_HAS_ERROR_ITEM_BEFORE_SUBMIT_DIALOG" -> {
                                    // Signed with error items: channel 0 shows no dialog and
                                    // reports false straight away.
                                    if (CheckCarInit.getInstance().appChannel == 0) {
                                        success.invoke(false)
                                    } else {
                                        // For other channels, "是" closes the dialog and reports
                                        // false. "否" finishes the activity without calling
                                        // success.
                                        model?.let {
                                            CarCheckCommonDialog.showDialog(
                                                    it.title,
                                                    it.content,
                                                    false,
                                                    "是",
                                                    "否",
                                                    {
                                                        // 发送报告神策埋点
                                                        if (checkType == CarCheckEnum.ONLINE_CHECK_V2.code) {
                                                            // Only ONLINE_CHECK_V2 is tracked here, under the
                                                            // customer-signature label with recId appended.
                                                            SensorBuryData.trackClickElement(
                                                                    "send_online_check_report_click",
                                                                    "/onlineCheckV2/checkProjectList",
                                                                    "上检列表页 - 客户签字 -$recId",
                                                                    "clickElement"
                                                            )
                                                        }
                                                        // Dismissal is requested before success(false) is
                                                        // called.
                                                        it.dismiss()
                                                        success.invoke(false)
                                                    },
                                                    {
                                                        // Declining ends the screen instead of returning a
                                                        // result through success.
                                                        activity.finishTransparent()
                                                        it.dismiss()
                                                    },
                                                    activity.supportFragmentManager
                                            )
                                        }
                                    }
                                }
                                else -> {
                                    // Unknown or missing dialog codes hand the decision back to
                                    // the caller with false.
                                    success.invoke(false)
                                }
                            }
                        }
                    }

                    // Request failures only toast the server message. success is not invoked, so
                    // callers waiting on it receive nothing.
                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                        activity.showToast(errorMessage)
                    }
                })
                .apply {
                    // This swim-lane check is repeated in every online-check request. The header
                    // is added only when getUrlManager(1) returns a UrlManagerForOnlineCheck whose
                    // isOpenSwimLane() is true. The check ignores checkType, so pre-check process
                    // queries can carry the header too.
                    if (CheckCarInit.getInstance().getUrlManager(1) is UrlManagerForOnlineCheck
                            && (CheckCarInit.getInstance().getUrlManager(1) as UrlManagerForOnlineCheck).isOpenSwimLane()
                    ) {
                        addHeader("orion_swimlane", "zhuque-online-check")
                    }
                }
                .build()
                .get()
    }

    /**
     * 发送报告给客户
     * @param checkId String 主预检id
     * @param checkType String
     */
    fun sendReportToCustomer(
            activity: TuhuShopBaseActivity,
            checkId: String?,
            checkType: String,
            signatureUrl: String = "",
            callback: IDispatchTwoResultCallback<Boolean, String>?
    ) {
        // Pre-check reports go through PreCheckHelper. Every other type, including both online
        // types, is committed by submitOnlineCheck with the given signature url.
        if (TextUtils.equals(checkType, CarCheckEnum.PRE_CHECK.code)) {
            // A null checkId is passed as an empty string. The lambda is the completion step: it
            // posts the finished event, reports true with an empty message, and then may close the
            // screen.
            PreCheckHelper.getInstance().submitPreCheck(activity, checkId ?: "", "") {
                sendEventMsg(checkType)
                callback?.callback(true, "")
                // 如果是香港的则返回，不关闭页面
                if (!THServiceManager.get(ILoginDispatch::class.java).isHKG) {
                    // The activity stays open when the login dispatch reports isHKG; otherwise it
                    // is finished here.
                    activity.finishTransparent()
                }
            }
        } else {
            // Online commit failures only toast, so callback is reached only on success, with the
            // server's raw response as its string.
            submitOnlineCheck(activity, signatureUrl, checkId, checkType, callback)
        }
    }

    /**
     * 推送报告到小程序
     */
    fun pushReportToApplet(activity: TuhuShopBaseActivity, checkId: String, checkType: String) {
        // Both public overloads differ only in which string resource, appended to the shop gateway
        // host, supplies the push endpoint. Both delegate to the private method below.
        pushReportToApplet(activity, checkId, checkType, LanHuGlobal.getShopGateWayHost() + activity.resources.getString(R.string.car_check_push_report_to_we_chat))
    }

    fun pushReportToAppletV2(activity: TuhuShopBaseActivity, checkId: String, checkType: String) {
        pushReportToApplet(activity, checkId, checkType, LanHuGlobal.getShopGateWayHost() + activity.resources.getString(R.string.business_check_car_aggregation_push_report_to_we_chat))
    }

    /**
     * 推送报告到小程序
     */
    private fun pushReportToApplet(activity: TuhuShopBaseActivity, checkId: String, checkType: String, url: String) {
        // checkId is added only when CheckNull accepts it; checkType is always sent.
        val params = HashMap<String, String>()
        if (CheckNull.checkNotNull(checkId)) {
            params["checkId"] = checkId
        }
        // The push endpoint never receives the V2 code. A call with ONLINE_CHECK_V2.code sends
        // ONLINE_CHECK.code, while PRE_CHECK.code is sent unchanged.
        params["checkType"] = if (TextUtils.equals(checkType, CarCheckEnum.ONLINE_CHECK_V2.code)) {
            CarCheckEnum.ONLINE_CHECK.code
        } else {
            checkType
        }

        // Sent through postBody with the params set on the builder.
        THHttpPlatFormRequest.builder(activity, url)
                .params(params)
                .response(object : THHttpPlatFormResponse<String>() {
                    override fun success(respInfo: String?) {
                        // Success shows a fixed toast and ignores the response body.
                        activity.showToast("已发送")
                    }

                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                        // Failure toasts the server message. This method has no callback, so the
                        // caller is not told either outcome.
                        activity.showToast(errorMessage)
                    }
                })
                .build()
                .postBody()
    }

    /**
     * 获取 车检确认方式
     * @param checkType String 车检类型
     * @param success Function1<List<CarCheckConfirmWayModel>, Unit>
     */
    fun getConfirmWays(
            activity: TuhuShopBaseActivity,
            checkType: String?,
            success: ((List<CarCheckConfirmWayModel>) -> Unit)
    ) {
        // A null checkType is sent as an empty string.
        val params = HashMap<String, String>(1)
        params["checkType"] = checkType ?: ""

        // Uses the default url manager's endpoint. Params go to get() rather than to params(),
        // unlike getSubmitProcess.
        THHttpPlatFormRequest.builder(activity, CheckCarInit.getInstance().getUrlManager().getPreCheckQueryCarCheckCategoryPathUrl())
                .response(object : THHttpPlatFormResponse<List<CarCheckConfirmWayModel>>() {
                    override fun success(respInfo: List<CarCheckConfirmWayModel>?) {
                        // A null list is dropped silently. success runs only with a non-null list,
                        // which may still be empty.
                        if (respInfo != null) {
                            success.invoke(respInfo)
                        }
                    }

                    // Failures only toast; success is not called.
                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                        activity.showToast(errorMessage)
                    }
                })
                .build()
                .get(params)
    }

    /**
     * 获取 车检确认方式
     * @param checkType String 车检类型
     * @param success Function1<List<CarCheckConfirmWayModel>, Unit>
     */
    fun getConfirmWaysV2(
            activity: TuhuShopBaseActivity,
            checkType: String?,
            success: ((List<CarCheckConfirmWayModel>) -> Unit)
    ) {
        val params = HashMap<String, String>(1)
        // The elvis applies to the whole if-expression. V2 maps to ONLINE_CHECK.code, a null
        // checkType fails the equals test and becomes "", and any other value passes through
        // unchanged.
        params["checkType"] = if (TextUtils.equals(checkType, CarCheckEnum.ONLINE_CHECK_V2.code)) {
            CarCheckEnum.ONLINE_CHECK.code
        } else {
            checkType
        } ?: ""

        // The endpoint comes from the online-check url manager and is null when getUrlManager(1)
        // is another type. The swim-lane rule is the same as in getSubmitProcess.
        THHttpPlatFormRequest.builder(activity, (CheckCarInit.getInstance().getUrlManager(1) as? UrlManagerForOnlineCheck)?.getConfirmWay())
                .apply {
                    if (CheckCarInit.getInstance().getUrlManager(1) is UrlManagerForOnlineCheck
                            && (CheckCarInit.getInstance().getUrlManager(1) as UrlManagerForOnlineCheck).isOpenSwimLane()
                    ) {
                        addHeader("orion_swimlane", "zhuque-online-check")
                    }
                }
                .response(object : THHttpPlatFormResponse<List<CarCheckConfirmWayModel>>() {
                    // Same null-list rule as getConfirmWays: only a non-null list reaches success.
                    override fun success(respInfo: List<CarCheckConfirmWayModel>?) {
                        if (respInfo != null) {
                            success.invoke(respInfo)
                        }
                    }

                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                        activity.showToast(errorMessage)
                    }
                })
                .build()
                .get(params)

    }

    /**
     * online 检查提交
     * @param activity Activity
     */
    private fun submitOnlineCheck(activity: TuhuShopBaseActivity, signatureUrl: String, checkId: String?, checkType: String, callback: IDispatchTwoResultCallback<Boolean, String>?) {
        // Commit params: checkId is always present, with null becoming "". signatureUrl is sent
        // only when non-empty, so the pre-submit dialogs, which pass "", commit without it.
        val params = HashMap<String, String>()
        params["checkId"] = checkId ?: ""
        if (!TextUtils.isEmpty(signatureUrl)) {
            params["signatureUrl"] = signatureUrl
        }
        // An appChannel of 0 sends "saas"; any other value sends "app".
        params["channel"] = if (CheckCarInit.getInstance().appChannel == 0) "saas" else "app"
        // Only ONLINE_CHECK.code uses the gateway-host resource. Every other type, V2 included,
        // uses the online-check manager's commit url, which is null when getUrlManager(1) is not
        // that manager.
        val url = if (TextUtils.equals(checkType, CarCheckEnum.ONLINE_CHECK.code)) {
            LanHuGlobal.getShopGateWayHost() + activity.resources.getString(R.string.submit_check_second)
        } else {
            (CheckCarInit.getInstance().getUrlManager(1) as? UrlManagerForOnlineCheck)?.getCommitCheckPosts()
        }
        THHttpPlatFormRequest.builder(activity, url)
                .params(params)
                .apply {
                    if (CheckCarInit.getInstance().getUrlManager(1) is UrlManagerForOnlineCheck
                            && (CheckCarInit.getInstance().getUrlManager(1) as UrlManagerForOnlineCheck).isOpenSwimLane()
                    ) {
                        addHeader("orion_swimlane", "zhuque-online-check")
                    }
                }
                .response(object : THHttpPlatFormResponse<String>() {
                    // The raw response string is passed through as the callback's second value.
                    override fun success(respInfo: String?) {
                        callback?.callback(true, respInfo)
                    }

                    // Failures stop at the toast; callback is never invoked with false.
                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                        activity.showToast(errorMessage)
                    }
                })
                .build()
                .postBody()
    }

    /**
     * 发送给通知前端
     * @param checkType String
     */
    private fun sendEventMsg(checkType: String) {
        // Pre-check and both online types post event id 2005, each with its own message; any other
        // type posts nothing. Subscribers on the default EventBus receive it, and the helper keeps
        // no record of having sent it.
        if (checkType == CarCheckEnum.PRE_CHECK.code) {
            EventBus.getDefault().post(BaseEvent(2005, "预检已完成！"))
        } else if (checkType == CarCheckEnum.ONLINE_CHECK.code || checkType == CarCheckEnum.ONLINE_CHECK_V2.code) {
            EventBus.getDefault().post(BaseEvent(2005, "上检已完成！"))
        }
    }

    /**
     * 客户签字，跳转至签字看板
     * @param activity Activity
     * @param checkType String
     * @param checkId String?
     * @param receiveId String?
     */
    fun goCheckSign(activity: TuhuShopBaseActivity, checkType: String, checkId: String? = null, receiveId: String? = null, reportUrl: String? = null) {
        // Opens the signature screen for the type with request code 1001, so the result arrives in
        // this activity's onActivityResult. A type matching none of the codes does nothing.
        if (checkType == CarCheckEnum.PRE_CHECK.code) {
            val intent = Intent(activity, PreCheckSignActivityV2::class.java)
            intent.putExtra("checkId", checkId)
            // The pre-check screen receives only checkId and the signature type. receiveId and
            // reportUrl are not passed to it.
            intent.putExtra("signType", SignType.CUSTOMER_SIGNATURE.type)
            activity.startActivityForResult(intent, 1001)
        } else if (checkType == CarCheckEnum.ONLINE_CHECK.code || checkType == CarCheckEnum.ONLINE_CHECK_V2.code) {
            val intent = Intent(activity, OnlineCheckSignActivity::class.java)
            intent.putExtra("title", "客户")
            intent.putExtra("signReason", 1)
            // Nullable parameters that default to null are still put as extras, so the screen sees
            // them as present but null.
            intent.putExtra("receiveId", receiveId)
            intent.putExtra("checkId", checkId)
            intent.putExtra("reportUrl", reportUrl)
            // The online screen receives the caller's checkType unchanged, so V2 stays
            // distinguishable from the first online type.
            intent.putExtra("checkType", checkType)
            activity.startActivityForResult(intent, 1001)
        }
    }

    /**
     * online检查 保存客户签字
     * @param imgUrl String?
     * @param checkId String?
     * @param activity Activity
     * @param success IDispatchTwoResultCallback<Boolean,String>
     */
    fun onlineCheckSaveSignature(imgUrl: String?, checkId: String?, activity: Activity, success: IDispatchTwoResultCallback<Boolean, String>) {
        // The body is a fastjson JSONObject sent through postBody(params). type is fixed at 2,
        // signatureUrl is put even when null, and checkId only when CheckNull accepts it.
        val params = com.alibaba.fastjson.JSONObject()
        params["type"] = 2
        params["signatureUrl"] = imgUrl
        if (CheckNull.checkNotNull(checkId)) {
            params["checkId"] = checkId
        }
        // The endpoint is the online-check manager's save-signature url, which is null when
        // getUrlManager(1) is another type. The swim-lane header follows the same rule as the
        // other online requests.
        THHttpPlatFormRequest.builder(activity, (CheckCarInit.getInstance().getUrlManager(1) as? UrlManagerForOnlineCheck)?.getSaveSignatrue())
                .apply {
                    if (CheckCarInit.getInstance().getUrlManager(1) is UrlManagerForOnlineCheck
                            && (CheckCarInit.getInstance().getUrlManager(1) as UrlManagerForOnlineCheck).isOpenSwimLane()
                    ) {
                        addHeader("orion_swimlane", "zhuque-online-check")
                    }
                }
                .response(object : THHttpPlatFormResponse<String>() {
                    // Unlike the other requests, this one reports both outcomes through the
                    // callback and shows no toast. Success gives true with an empty message.
                    override fun success(respInfo: String?) {
                        success.callback(true, "")
                    }

                    override fun failed(code: Int, errorMessage: String, data: String) {
                        // Failure gives false with the server's error message, leaving any display
                        // to the caller.
                        success.callback(false, errorMessage)
                    }
                })
                .build()
                .postBody(params)
    }
}
