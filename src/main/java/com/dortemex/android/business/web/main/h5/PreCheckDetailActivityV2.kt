/*
 * Shows a pre-check report page in a bridge web view, with two bottom buttons whose labels,
 * visibility and colors depend on intent extras and on BusinessWebInit.isZhuQueYUN(). createView
 * wires the views, applies the configured primary color to the progress bar, buttons and title bar
 * when that check is true, then builds mUrl from h5Host and the paramId extra. The signature
 * button either asks the business web service to send the report to the customer or starts a
 * customer confirmation screen for a result. The refuse button returns to the caller, directly or
 * after a confirmation dialog. Both return paths set RESULT_OK with type 0 and close with
 * finishTransparent.
 */
package com.dortemex.android.business.web.main.h5

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.business.base.dialog.THEvaluateDialog
import com.dortemex.android.business.base.toolkit.TitleBarViewController
import com.dortemex.android.business.web.initconfig.BusinessWebInit
import com.dortemex.android.business.web.main.LanHuBridgeWebView
import com.dortemex.android.business.web.service.IBusinessWebService
import com.dortemex.android.lib.dialog.base.BaseDialog
import com.dortemex.android.lib.util.DensityUtils
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.dialog.THDialogHelper
import com.dortemex.android.platform.dialog.THMultiCheckButtonDialog
import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel
import com.dortemex.android.platform.sensor.bury.SensorBuryData

class PreCheckDetailActivityV2 : BaseH5Activity(), View.OnClickListener {

    /**
     * Resolved on first use, and every call goes through ?., so a null service turns the button
     * actions into no-ops.
     */
    private val mBusinessWebService
            by lazy { THServiceManager.get(IBusinessWebService::class.java) }

    /**
     * True only when the launching intent carries fromTakeSendCar set to true; an absent extra
     * gives false.
     */
    private val mFromTakeSendCar
            by lazy {
                if (intent.hasExtra("fromTakeSendCar")) {
                    intent.getBooleanExtra("fromTakeSendCar", false)
                } else {
                    false
                }
            }

    /**
     * Selects the normal mode: initView relabels both buttons, and onClick makes refuse return at
     * once and signature send the report instead of opening the confirmation screen.
     */
    private val mIsNormal
            by lazy {
                if (intent.hasExtra("isNormal")) {
                    intent.getBooleanExtra("isNormal", false)
                } else {
                    false
                }
            }

    companion object{
        /**
         * Request code for the customer confirmation screen; onActivityResult matches it to close
         * this page.
         */
        private const val CUSTOMER_SIGN = 1001
    }

    override fun createView() {
        initView()
        val mQrbCustomerSignature =
            findViewById<QMUIRoundButton>(R.id.qrb_customer_signature).apply {
                setOnClickListener(this@PreCheckDetailActivityV2)
            }
        findViewById<QMUIRoundButton>(R.id.qrb_customer_refuse).apply {
            setOnClickListener(this@PreCheckDetailActivityV2)
        }
        // The progress bar must be assigned here before updateProgressBarDrawable reads it below.
        mWebView = findViewById(R.id.wb) as LanHuBridgeWebView
        mProgressBar = findViewById(R.id.pb) as ProgressBar
        // The signature button gets a fill and a 1dp stroke in the primary color, while the refuse
        // button keeps its fill and only gets the stroke and text color.
        if (BusinessWebInit.isZhuQueYUN()) {
            updateProgressBarDrawable(mProgressBar)
            val colorStateList =
                ContextCompat.getColorStateList(this, BusinessWebInit.mParams.colorPrimary)
            (mQrbCustomerSignature.background as QMUIRoundButtonDrawable).apply {
                setBgData(colorStateList)
                setStrokeData(DensityUtils.dp2px(this@PreCheckDetailActivityV2, 1f), colorStateList)
            }
            (findViewById<QMUIRoundButton>(R.id.qrb_customer_refuse).background as QMUIRoundButtonDrawable)
                .setStrokeData(
                    DensityUtils.dp2px(this@PreCheckDetailActivityV2, 1f),
                    colorStateList
                )
            findViewById<QMUIRoundButton>(R.id.qrb_customer_refuse).setTextColor(colorStateList)
        }
        initTitleBar()
        // For example, paramId "42" gives
        // "<h5Host>/h5/sale2/#/shopRecord/preCheckSheet?checkId=42".
        mUrl = getUrl()
        if (intent.getBooleanExtra("isShowCommentDialog", false)) {
            // The evaluation dialog is posted 500 ms later, only when the isShowCommentDialog
            // extra is true.
            postDelayed({ THEvaluateDialog.newInstance(this, "YJ", null) }, 500)
        }
    }

    /**
     * 更新进度条样式
     */
    private fun updateProgressBarDrawable(progressBar: ProgressBar) {
        val colorId = ContextCompat.getColor(this, BusinessWebInit.mParams.colorPrimary)
        // The safe cast means a progress drawable that is not a LayerDrawable keeps its default
        // look.
        val progressDrawable = progressBar.progressDrawable as? LayerDrawable
        if (progressDrawable != null) {
            val gradientDrawable = createGradientDrawable(colorId)
            // Only the progress layer is replaced; the ClipDrawable clips horizontally from the
            // start edge by the progress level, so the colored fill grows from left to right.
            progressDrawable.setDrawableByLayerId(
                android.R.id.progress,
                ClipDrawable(gradientDrawable, Gravity.START, ClipDrawable.HORIZONTAL)
            )
        }
    }


    private fun initView() {
        if (mIsNormal) {
            findViewById<QMUIRoundButton>(R.id.qrb_customer_refuse).apply {
                text = "返回"
            }
            findViewById<QMUIRoundButton>(R.id.qrb_customer_signature).apply {
                text = "发送报告至客户"
            }
        } else {
            //mFromTakeSendCar 是否是收发车传过来的，如果是则不显示返回按钮
            if (mFromTakeSendCar) {
                (findViewById<QMUIRoundButton>(R.id.qrb_customer_signature).background as QMUIRoundButtonDrawable).apply {
                    // With the refuse button hidden below, the signature button's drawable takes
                    // its corner radius from its bounds.
                    setIsRadiusAdjustBounds(true)
                }
                findViewById<QMUIRoundButton>(R.id.qrb_customer_refuse).visibility = View.GONE
            } else {
                findViewById<QMUIRoundButton>(R.id.qrb_customer_refuse).visibility = View.VISIBLE
            }
            findViewById<QMUIRoundButton>(R.id.qrb_customer_signature).apply {
                text = "客户确认并提交"
            }
        }
    }

    private fun initTitleBar() {
        mTitleBarViewController =
            TitleBarViewController(findViewById<View>(R.id.view_title_bar_ref))
        // Default color for the title bar and status bar, replaced by the primary color in the
        // isZhuQueYUN case.
        var colorRes = R.color.color_345DDE
        if (BusinessWebInit.isZhuQueYUN()) {
            colorRes = BusinessWebInit.mParams.colorPrimary
        }
        mTitleBarViewController.view.setBackgroundColor(ContextCompat.getColor(this, colorRes))
        mTitleBarViewController.title.text = "预检报告"
        mTitleBarViewController.ll_back.visibility = View.VISIBLE
        mTitleBarViewController.ll_back.setOnClickListener {
            // The back arrow goes through backAndFinishActivity, not backToReceive.
            backAndFinishActivity()
        }
        mTitleBarViewController.status_bar.setBackgroundColor(
            ContextCompat.getColor(
                this,
                colorRes
            )
        )
        setTitleBarColor(mTitleBarViewController.status_bar, colorRes)
    }

    private fun backToReceive() {
        // The caller gets RESULT_OK with type 0, and the service is told to close its main page
        // before this activity finishes.
        setResult(Activity.RESULT_OK, Intent().putExtra("type", 0))
        mBusinessWebService?.preCheckHelperCloseMainPage()
        finishTransparent()
    }

    private fun getUrl(): String {
        return "$h5Host/h5/sale2/#/shopRecord/preCheckSheet?checkId=" + intent.getStringExtra("paramId")
    }

    override fun getLayoutId(): Int = R.layout.activity_pre_check_detail_web

    override fun onClick(v: View?) {
        when (v?.id) {
            // Returns at once in the isZhuQueYUN or normal case; otherwise a two-button dialog
            // asks first.
            R.id.qrb_customer_refuse -> {
                if (BusinessWebInit.isZhuQueYUN()) {
                    backToReceive()
                } else if (mIsNormal) {
                    backToReceive()
                } else {
                    val list = mutableListOf<MultiCheckButtonModel>()
                    list.add(MultiCheckButtonModel("back_receive", "好的，返回到店记录页", true))
                    list.add(MultiCheckButtonModel("cancel", "取消", false))
                    THDialogHelper.showMultiCheckDialog(
                        this,
                        "提示",
                        "客户不签字不影响三检和施工的完成，可让用户稍后签字或进入交车单统一签字确认",
                        list,
                        false,
                        object : THMultiCheckButtonDialog.ButtonClickListener {
                            override fun <T : MultiCheckButtonModel> onSelect(
                                dialog: BaseDialog,
                                selectButton: T?
                            ) {
                                dialog.dismiss()
                                // Codes match the models built above: back_receive returns to the
                                // caller, and cancel only leaves the dialog dismissed.
                                when (selectButton!!.buttonCode) {
                                    "back_receive" -> {
                                        backToReceive()
                                    }
                                    "cancel" -> {

                                    }
                                }
                            }
                        })
                }
            }

            R.id.qrb_customer_signature -> {
                // The label check means tracking fires only when initView set the send-report
                // text, which it does only in normal mode.
                if (findViewById<QMUIRoundButton>(R.id.qrb_customer_signature).text == "发送报告至客户") {
                    SensorBuryData.trackClickElement(
                        "send_precheck_report_click",
                        "/welcome/preCheck",
                        "预检页 - 发送预检报告 - ${intent.getStringExtra("receiveId")}",
                        "clickElement"
                    )
                }
                // Normal mode sends the report through the service with paramId and preCheckCode.
                // Otherwise the check id, receive id, confirm type and check type are bundled and
                // the confirmation screen is started with CUSTOMER_SIGN, so its result comes back
                // in onActivityResult.
                if (mIsNormal) {
                    mBusinessWebService?.carCheckHelperSendReportToCustomer(
                        this,
                        intent.getStringExtra("paramId"),
                        mBusinessWebService?.preCheckCode
                    )
                } else {
                    mBusinessWebService?.apply {
                        val bundleData = Bundle()
                        bundleData.putString("checkId", intent.getStringExtra("paramId"))
                        bundleData.putString("receiveId", intent.getStringExtra("receiveId"))
                        bundleData.putInt("confirmType", firstCheckConfirmNum)
                        bundleData.putString("checkType", preCheckCode)
                        goCarCheckCustomerConfirmActivity(
                            this@PreCheckDetailActivityV2, bundleData,
                            CUSTOMER_SIGN
                        )
                    }
                }
            }
        }
        // Runs after either branch, for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any non-null data for CUSTOMER_SIGN closes this page with type 0 whatever resultCode is,
        // while a return without data keeps the page open.
        if(data != null){
            when(requestCode){
                CUSTOMER_SIGN->{
                    //都返回
                    setResult(Activity.RESULT_OK, Intent().putExtra("type", 0))
                    finishTransparent()
                }
            }
        }
    }

    // 单色的线性渐变，用作进度条的进度层
    private fun createGradientDrawable(color: Int): GradientDrawable {
        // Both gradient stops are the same color, so the fill is one flat color, and the zero
        // corner radius keeps its ends square.
        val gradientDrawable =
            GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(color, color)
            )
        gradientDrawable.cornerRadius = 0f
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        return gradientDrawable
    }


}
