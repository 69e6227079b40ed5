/*
 * Signature screen for the pre-check flow, opened with a sign type and a check id. The sign type
 * chooses the titles and prompts; type 2 also requests a summary of normal, abnormal and unchecked
 * item counts. Tapping save asks for storage permission before calling save(), and the upload
 * result arrives in uploadSuccess or uploadFail. On success the uploaded URL is stored through
 * PreCheckHelper, and the screen finishes with RESULT_OK. After either outcome the local file at
 * url is deleted, inline or on a worker thread, depending on a preference read in getData. When
 * the app channel is 0, the loading UI uses a dialog from CheckCarInit's view config.
 */
package com.dortemex.android.business.checkcar.precheck

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.base.signboard.TuhuBaseSignActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.config.CheckCarInit
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper
import com.dortemex.android.business.checkcar.threecheck.model.ThreeCheckStatisticsModel
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.util.FileUtils
import com.dortemex.android.lib.util.PreferenceUtil
import com.dortemex.android.lib.util.android.CustomUtils
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch
import com.dortemex.android.platform.sensor.bury.SensorBuryData
import com.dortemex.android.platform.upload.model.UploadResultResponse

class PreCheckSignActivityV2 : TuhuBaseSignActivity(), View.OnClickListener {

    companion object {
        /**
         * The extras signType and checkId are read back in getData. openTransparent is called even
         * when activity is null.
         */
        fun startActivity(activity: Activity?, signType: Int, checkId: String) {
            activity?.let {
                it.startActivity(
                    Intent(it, PreCheckSignActivityV2::class.java).putExtra("signType", signType)
                        .putExtra("checkId", checkId)
                )
            }
            CustomUtils.openTransparent(activity)
        }
    }

    var checkId: String? = null
    var signType: Int? = null
    var recId: String? = null
    /**
     * Set to "CheckFirst" for sign type 2. getPreCheckDetail and OnClickDetail branch on this
     * value, and only "CheckSecond" takes their other path.
     */
    var status: String? = null
    private var mChildThreadDelete = false // 是否在子线程中删除文件

    /**
     * Created on first use. If viewConfig or the dialog it returns is null, channel 0 shows no
     * loading UI at all.
     */
    private val progressDialog: Dialog? by lazy {
        CheckCarInit.getInstance().viewConfig?.getDialog(this)
    }

    override fun buryData() {
        super.buryData()
        SensorBuryData.trackShowElement(
            "before_check_loaded_show", "/welcome/arriveShopDetail",
            "到店详情 - 预检签字页加载", "showElement"
        )
    }

    override fun getData() {
        super.getData()
        checkId = intent.getStringExtra("checkId")
        // Defaults to 0 when the extra is missing, so the refusal layout is shown.
        signType = intent.getIntExtra("signType", 0)
        // Defaults to true when the preference is unset, so files are deleted off the main thread
        // unless the preference is set to false.
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true)
    }

    override fun initLogic() {
        super.initLogic()
        // 1 is the technician signature, 2 is the customer confirmation with counts, and 0 is the
        // customer refusal. Any other value keeps the base layout's texts.
        when (signType) {
            1 -> {
                tv_title.text = "预检报告确认（技师签字）"
                setPaintText("请技师签字")
            }
            2 -> {
                // status has to be assigned before getPreCheckDetail, because that method picks
                // its request URL and parameters from it.
                status = "CheckFirst"
                getPreCheckDetail()
                tv_title.text = "预检报告确认（客户签字）"
                setPaintText("请客户签字")
                tv_name.text = "您的爱车在预检中发现："
                tv_tip.text = "请确认已知晓预检内容后签字："
                tv_tip2.text = if (CheckCarInit.getInstance()
                        .getAppChannel() == 0
                ) "该报告完成后，可在小程序内查看" else "该报告完成后，可在途虎工场店小程序内查看"
            }
            0 -> {
                setPaintText("请客户签字")
                tv_title.text = "拒绝预检（客户签字）"
            }
            else -> {

            }
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finishTransparent()
            R.id.clear -> reset()
            R.id.save -> {
                // save() runs only once storage permission is granted; if the user cancels,
                // nothing happens.
                PermissionRequestHelper.requestStorage(this, object : IPermissionCallBack {
                    override fun onHasPermission() {
                        save()
                    }

                    override fun onUserCancelPermission(vararg permission: String?) {

                    }
                })
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun uploadSuccess(resultResponse: UploadResultResponse?, url: String?) {
        super.uploadSuccess(resultResponse, url)
        try {
            dismissLoading()
            // A null response skips saving the signature, so the screen stays open, but the local
            // file is still deleted below.
            resultResponse?.let {
                PreCheckHelper.getInstance()
                    .saveSignature(
                        this,
                        (checkId ?: ""),
                        (signType ?: 0),
                        resultResponse.url
                    ) {
                        // The caller receives type 0 and the sign type (0 when signType is null).
                        setResult(Activity.RESULT_OK, Intent().putExtra("type", 0).putExtra("signType", signType ?: 0))
                        finishTransparent()
                    }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions thrown while saving are reported only if the usability tracking service
            // is registered; the file deletion below still runs.
            if (THServiceManager.get(ITrackUsabilityDispatch::class.java) != null) {
                THServiceManager.get(ITrackUsabilityDispatch::class.java).trackCodeError(e, "")
            }
        }
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(url, null)
        } else {
            FileUtils.deleteFile(url)
        }
    }

    override fun uploadFail(msg: String, url: String) {
        super.uploadFail(msg, url)
        dismissLoading()
        showToast(msg)
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(url, null)
        } else {
            FileUtils.deleteFile(url)
        }
    }

    override fun permissionAllowed(requestCode: Int, permissions: Array<out String>?) {
        // A grant for request code 10 starts save(), the same as the permission path in onClick.
        if (requestCode == 10) {
            save()
        }
        super.permissionAllowed(requestCode, permissions)
    }

    override fun getLayoutType(): TuhuBaseSignActivity.LayoutType {
        return TuhuBaseSignActivity.LayoutType.NORMAL
    }

    override fun loading() {
        // On channel 0 the dialog can't be cancelled, and it is shown only if it isn't already
        // showing.
        if (CheckCarInit.getInstance().appChannel == 0) {
            progressDialog?.setCancelable(false)
            progressDialog?.let { dialog -> if (!dialog.isShowing) progressDialog?.show() }
        } else {
            super.loading()
        }
    }

    override fun dismissLoading() {
        if (CheckCarInit.getInstance().appChannel == 0) {
            // Dismissal is skipped once the activity is finishing.
            if (!isFinishing) {
                progressDialog?.let { dialog -> if (dialog.isShowing) progressDialog?.dismiss() }
            }
        } else {
            super.dismissLoading()
        }
    }

    override fun OnClickDetail() {
        super.OnClickDetail()
        // "CheckSecond" only records a click. "CheckFirst", matched ignoring case, opens the
        // report page with checkId in the encoded path and then records a click. Other statuses do
        // nothing beyond super.
        if (TextUtils.equals(this.status, "CheckSecond")) {
            SensorBuryData.trackClickElement(
                "watch_report_click", "/Sign",
                "签字页面 - 查看报告详情", ""
            )
        } else if ("CheckFirst".equals(this.status, true)) {
            RouterHelper.goActivityByRouterAndH5Url(
                this,
                "tuhushop:///common/enhancedWebView?id=shop-service&path=%2FshopRecord%2FpreCheckSheet%3FisEntrance%3Dtrue%26checkId%3D$checkId"
            )
            SensorBuryData.trackClickElement(
                "before_check_watchreport_click", "/welcome/arriveShopDetail",
                "到店详情 - 预检签字页 - 查看报告详情", "clickElement"
            )
        }
    }

    private fun getPreCheckDetail() {
        ll_count?.visibility = View.VISIBLE
        tv_tip?.visibility = View.VISIBLE
        tv_tip2?.visibility = View.VISIBLE
        // "CheckSecond" sends recId, status and checkId, null values included, to the shop gateway
        // host plus a path from a string resource. Every other status sends checkId and recId,
        // with null replaced by "", to preCheckRecordPathUrl. Both branches report to
        // mHttpResponseV2.
        if (TextUtils.equals(this.status, "CheckSecond")) {
            val map = HashMap<String, String?>()
            map["recId"] = recId
            map["status"] = status
            map["checkId"] = checkId
            THHttpPlatFormRequest.builder<ThreeCheckStatisticsModel>(
                this,
                LanHuGlobal.getShopGateWayHost() + context.getString(R.string.second_check_statistics)
            ).response(mHttpResponseV2).build().get(map)
        } else {
            val params: MutableMap<String, String> = HashMap(2)
            params["checkId"] = (checkId ?: "")
            params["recId"] = (recId ?: "")
            THHttpPlatFormRequest.builder<ThreeCheckStatisticsModel>(
                this,
                CheckCarInit.getInstance().urlManager.preCheckRecordPathUrl
            ).response(mHttpResponseV2).build().get(params)
        }
    }

    /**
     * This property is initialized when the activity is constructed, so it exists before initLogic
     * can trigger a request.
     */
    private val mHttpResponseV2 = object : THHttpPlatFormResponse<ThreeCheckStatisticsModel>() {
        override fun success(data: ThreeCheckStatisticsModel?) {
            // Null data or missing fields show as 0; for example, null data gives "正常项目：0个".
            tv_confirm_num?.text = "正常项目：${data?.normal ?: 0}个"
            tv_abnormal_count?.text = "异常项目：${data?.abnormal ?: 0}个"
            tv_uncheck_count?.text = "未检查项目：${data?.noNeed ?: 0}个"

        }

        override fun failed(code: Int, errorMessage: String?, data: String?) {
            // A failure with no message shows no toast.
            if (errorMessage != null) {
                showToast(errorMessage)
            }
        }
    }
}
