/*
 * Wraps the pre-check screens' server requests, event broadcasts and two navigation actions behind
 * one shared instance. Screens post BaseEvent codes on the default EventBus so the main page can
 * refresh, close or react to changed data. Each network method builds a fastjson body and posts it
 * to the shop gateway host joined with a path from string resources. It then reports back only
 * through the lambdas the caller passed. On failure each request shows the server message as a
 * toast, and saveSingleCheck also calls its failure lambda; no state is kept between calls apart
 * from the singleton itself.
 */
package com.dortemex.android.business.checkcar.precheck5.helper

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.business.base.BaseApplication
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.eventmodel.BaseEvent
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.PreCheckSignActivityV2
import com.dortemex.android.business.checkcar.precheck.helper.SignType
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.lib.uikit.color.THColor
import com.dortemex.android.lib.uikit.dialog.THDialog
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.ToastUtil
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch
import org.greenrobot.eventbus.EventBus

class StandardPreCheckHelper private constructor() {

    companion object {
        private var instance: StandardPreCheckHelper? = null

        @Synchronized
        fun getInstance(): StandardPreCheckHelper {
            if (null == instance) {
                instance = StandardPreCheckHelper()
            }
            return instance!!
        }

        /**
         * Event codes carried by BaseEvent. REFRESH_PRE_CHECK_MAIN is also the request code when
         * the sign page is started, so that result returns to the caller as 10000.
         */
        const val REFRESH_PRE_CHECK_MAIN: Int = 10000
        const val CLOSE_PAGE: Int = 10001
        const val DATA_CHANGE: Int = 10002
    }

    /**
     * 通知预检主页面刷新
     */
    fun notifyMainActivity() {
        // The payload is an empty string, so receivers can tell these events apart only by their
        // code.
        EventBus.getDefault().post(BaseEvent(REFRESH_PRE_CHECK_MAIN, ""))
    }

    fun closeMainPage() {
        EventBus.getDefault().post(BaseEvent(CLOSE_PAGE, ""))
    }

    fun dataChange() {
        EventBus.getDefault().post(BaseEvent(DATA_CHANGE, ""))
    }

    /**
     * 获取预检检查项详细信息
     *
     * @param context 上下文
     * @param checkId 预检主键
     * @param stepId  预检检查类型主键
     * @param success 回调函数
     */
    fun getItemData(
        context: Activity,
        checkId: String?,
        stepId: String?,
        success: (PreCheckItemModel) -> Unit
    ) {
        // Null ids are sent as empty strings here, while the other requests put a null value into
        // the body.
        val paramsItem = JSONObject()
        paramsItem["checkId"] = checkId ?: ""
        paramsItem["stepId"] = stepId ?: ""
        val url =
            LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().getString(
                R.string.business_checkcar_per_check_items
            )
        THHttpPlatFormRequest.builder<PreCheckItemModel>(context, url)
            .response(object : THHttpPlatFormResponse<PreCheckItemModel>() {
                override fun success(respInfo: PreCheckItemModel?) {
                    // The caller's lambda runs only for a non-null model. A null body instead
                    // reports missing data to the usability tracker, and only when that service is
                    // registered.
                    if (null != respInfo) {
                        success(respInfo)
                    }
                    if (CheckNull.checkNull(respInfo) && THServiceManager.get(
                            ITrackUsabilityDispatch::class.java
                        ) != null
                    ) {
                        THServiceManager.get(ITrackUsabilityDispatch::class.java)
                            .trackDataMissing(url,"预检检查项数据缺失")
                    }
                }

                // Only a toast on failure: the success lambda is not called, so a caller waiting
                // for data gets nothing back.
                override fun failed(code: Int, errorMessage: String?, data: String?) {
                    ToastUtil.getInstance().showShort(context, errorMessage)
                }
            })
            .build().postBody(paramsItem)
    }


    /**
     * 保存单项检查
     *
     * @param activity    上下文
     * @param item        检测项
     * @param noError     是否正常
     * @param checkId     检测主Id
     * @param saveSuccess 成功回调
     */
    fun saveSingleCheck(
        activity: Activity?,
        item: PreCheckItemModel?,
        noError: Boolean,
        checkId: String?,
        stepId: String?,
        saveSuccess: () -> Unit,
        saveFailure: () -> Unit
    ) {
        // The body holds checkId, itemSv, chooseOptions and images. Their content depends on
        // whether the item has children.
        val paramsItem = JSONObject()
        paramsItem["checkId"] = checkId
        item?.let {
            paramsItem["itemSv"]  = it.sv
        }
        // When checkNull treats the children list as absent, the item's own options and images are
        // sent; otherwise those of its children are sent.
        if (CheckNull.checkNull(item?.children)) {
            val array = JSONArray()
            item?.options?.forEach { optModel ->
                if (optModel.chosen) {
                    val opt = JSONObject().apply {
                        this["optionSv"] = optModel.optionSv
                        this["textValue"] = optModel.textValue
                    }
                    array.add(opt)
                }
            }
            paramsItem["chooseOptions"] = array
            // When noError is true, an empty image array is sent even if the item holds photos.
            // Otherwise imgs goes through a JSON string to become a JSONArray.
            paramsItem["images"] = if (noError) JSONArray() else JSONArray.parseArray(JSON.toJSONString(item?.imgs))
        } else {
            val array = JSONArray()
            val images = JSONArray()
            // Entries follow child order, then option order. For example, child A with two chosen
            // options and child B with one give three entries, A's first.
            item?.children?.forEach { itemModel ->
                itemModel.options?.forEach { optModel ->
                    if (optModel.chosen) {
                        val opt = JSONObject().apply {
                            this["optionSv"] = optModel.optionSv
                            this["textValue"] = optModel.textValue
                        }
                        array.add(opt)
                    }
                }
                // Each child's options and images are gathered into the same two lists.
                if (!noError) JSONArray.parseArray(JSON.toJSONString(itemModel?.imgs))?.let { images.addAll(it) }
            }
            // Here images holds the photos of every child in sequence, or stays empty when noError
            // is true.
            paramsItem["chooseOptions"] = array
            paramsItem["images"] = images
        }
        THHttpPlatFormRequest.builder<Boolean>(
            activity,
            LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().resources.getString(R.string.business_checkcar_per_check_save_item)
        )
            .response(object : THHttpPlatFormResponse<Boolean>() {
                // The Boolean result is ignored, so any success response counts as saved.
                override fun success(result: Boolean?) {
                    saveSuccess()
                }

                // The toast is shown before saveFailure, so the caller can undo any optimistic UI
                // change after the message appears.
                override fun failed(code: Int, errorMessage: String, data: String) {
                    ToastUtil.getInstance().showShort(activity, errorMessage)
                    saveFailure()
                }
            })
            .build().postBody(paramsItem)
    }

    /**
     * 完成该类型的检查
     *
     * @param context 上下文
     * @param checkId 预检主Id
     * @param stepId  预检检测类型Id
     * @param success 成功回调
     */
    fun completeCheckStep(context: Activity, checkId: String?, stepId: String?, success: () -> Unit) {
        // Marks one check step of a pre-check as finished. The success lambda receives no data,
        // and the returned Boolean is ignored.
        val params = JSONObject()
        params["checkId"] = checkId
        params["stepId"] = stepId
        THHttpPlatFormRequest.builder<Boolean>(
            context,
            LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().resources.getString(R.string.business_checkcar_per_check_complete_step)
        )
            .response(object : THHttpPlatFormResponse<Boolean>() {
                override fun success(respInfo: Boolean?) {
                    success()
                }

                override fun failed(code: Int, errorMessage: String?, data: String?) {
                    ToastUtil.getInstance().showShort(context, errorMessage)
                }
            })
            .build().postBody(params)
    }

    /**
     * Confirms the whole report for checkId. It follows the same pattern as completeCheckStep:
     * success ignores the result, and failure only shows a toast.
     */
    fun confirmCheckReport(context: Activity, checkId: String?, success: () -> Unit) {
        val params = JSONObject()
        params["checkId"] = checkId
        THHttpPlatFormRequest.builder<Boolean>(
            context,
            LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().resources.getString(
                R.string.business_checkcar_per_check_confirm_report
            )
        )
            .response(object : THHttpPlatFormResponse<Boolean>() {
                override fun success(respInfo: Boolean?) {
                    success()
                }

                override fun failed(code: Int, errorMessage: String?, data: String?) {
                    ToastUtil.getInstance().showShort(context, errorMessage)
                }
            })
            .build().postBody(params)
    }

    /**
     * Shows a two-button warning dialog. Cancel only dismisses it; confirm dismisses it and opens
     * the sign page in customer-refuse mode.
     */
    fun showRefusePreCheckDialog(context: Activity?, checkId: String?) {
        if (context != null) {
            CheckNull.checkNotNull(checkId)
        }
        val listBtns: MutableList<THDialogButtonModel?> = java.util.ArrayList<THDialogButtonModel?>()
        listBtns.add(THDialogButtonModel("取消", THDialogButtonModel.LISTENER { dialog, view ->
            dialog.dismiss()
        }))
        listBtns.add(
            THDialogButtonModel(
                "确认客户拒绝",
                THDialogButtonModel.LISTENER { dialog, view ->
                    dialog.dismiss()
                    // A null checkId is passed to the sign page as an empty string.
                    val intent = Intent(context, PreCheckSignActivityV2::class.java)
                    intent.putExtra("checkId", checkId ?: "")
                    intent.putExtra(
                        "signType",
                        SignType.CUSTOMER_REFUSE.getType()
                    )
                    // Uses REFRESH_PRE_CHECK_MAIN as the request code, so the calling Activity's
                    // onActivityResult receives 10000. With a null context nothing is started.
                    context?.startActivityForResult(
                        intent,
                        StandardPreCheckHelper.REFRESH_PRE_CHECK_MAIN
                    )
                })
        )

        val dialog = THDialog()
        // The title and the warning icon share the same orange.
        val orangeColor = THColor.getInstance().orange500
        dialog.setTitleText("确认客户拒绝预检吗？")
        dialog.titleColor = orangeColor
        dialog.iconColor = orangeColor
        dialog.iconText = BaseApplication.getInstance().resources.getString(R.string.uikit_icon_mianxing_jinggao)
        // The two bullet lines are joined with a newline into one long content text.
        dialog.setContentLongText(
            "·拒绝后，车辆信息、客户诉求将不允许修改，并且无法再次预检。\n" +
                    "·拒绝预检消息将通过途虎公众号/短信通知客户。"
        )
        dialog.setButtonList(listBtns)
        dialog.show(context)
    }

    /**
     * 查看预检报告
     *
     * @param activity    上下文
     * @param checkId     检测主Id
     */
    fun goPreCheckReport(activity: Activity?, checkId: String?) {
        // Both arguments must be non-null; otherwise the call silently does nothing.
        if (null != activity && null != checkId) {
            // checkId is appended raw after the already-encoded route string, so it becomes the
            // last value of the encoded path parameter.
            val h5Url =
                "tuhushop:///common/enhancedWebView?id=shop-service&path=%2FshopRecord%2FpreCheckSheet%3FisEntrance%3Dtrue%26checkId%3D" + checkId
            RouterHelper.goActivityByRouterAndH5Url(activity, h5Url)
        }
    }
}
