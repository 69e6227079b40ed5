/*
 * Lets staff choose how the customer confirms a car check report. Launch data is injected by the
 * router, then read from intent extras into the public fields. CarCheckHelper supplies the
 * available confirm ways through a callback, and the list is built there. Each tap dispatches on
 * the way's code to on-site signing, a confirm screen for QR or SMS, or a mini-program push. An OK
 * result from the confirm screen is passed back to the caller and closes this activity.
 */
package com.dortemex.android.business.checkcar.threecheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.base.toolkit.TitleBarViewController
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.helper.CarCheckHelper
import com.dortemex.android.business.checkcar.threecheck.adapter.ThreeCheckConfirmAdapter

class CarCheckCustomerConfirmActivity : TuhuShopBaseActivity() {
    /**
     * The adapter is created on first use inside the confirm-ways callback, and the click handler
     * reads rows by position.
     */
    private val mThreeCheckConfirmAdapter by lazy { ThreeCheckConfirmAdapter() }
    @JvmField
    var mCheckType: String? = null
    @JvmField
    var mCheckId: String? = null
    @JvmField
    var mReceiveId: String? = null
    @JvmField
    var mReportUrl: String? = null
    @JvmField
    var mSignType = 0
    @JvmField
    var mConfirmType = 0
    override fun onCreate(saveBundle: Bundle?) {
        super.onCreate(saveBundle)
        setContentView(R.layout.check_car_activity_customer_confirm)
        // Injection runs before initIntentData, which overwrites a field only when its extra is
        // present. Values from injection therefore survive for any missing keys.
        RouterHelper.inject(this)
        initIntentData()
        initTitleBar()
        // The list, adapter and click handler are set up only when this callback runs. Until then
        // the RecyclerView stays empty.
        CarCheckHelper.getInstance().getConfirmWays(this, mCheckType) { confirmWays ->
            findViewById<RecyclerView>(R.id.customer_confirm_rv).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.customer_confirm_rv).adapter = mThreeCheckConfirmAdapter
            mThreeCheckConfirmAdapter.setNewData(confirmWays)
            mThreeCheckConfirmAdapter.setOnItemClickListener { adapter, view, position ->

                confirmWays[position].confirmWayCode?.apply {
                    when (this) {
                        "SignOnSite" -> {
                            // A null check type is sent as an empty string. The check id, receive
                            // id and report URL are passed as they are, null included.
                            CarCheckHelper.getInstance()
                                .goCheckSign(this@CarCheckCustomerConfirmActivity, mCheckType
                                        ?: "", mCheckId, mReceiveId, mReportUrl)
                        }
                        "ScanQrOnSite" -> {
                            // The check id travels under the key "paramId", and the sign type
                            // under "from".
                            val intent = Intent(this@CarCheckCustomerConfirmActivity, TakeSendCarConfirmActivity::class.java)
                            intent.putExtra("checkType", mCheckType)
                            intent.putExtra("receiveId", mReceiveId)
                            intent.putExtra("reportUrl", mReportUrl)
                            intent.putExtra("paramId", mCheckId)
                            intent.putExtra("from", mSignType)
                            intent.putExtra("confirmType", mConfirmType)
                            // The result comes back in onActivityResult, which forwards it on
                            // RESULT_OK.
                            startActivityForResult(intent, 1002)
                        }
                        "PushMiniProgramConfirm" -> {
                            // Both ids fall back to an empty string when null. No result is
                            // awaited, so this page stays open.
                            CarCheckHelper.getInstance().pushReportToApplet(this@CarCheckCustomerConfirmActivity, mCheckId
                                ?: "", mCheckType ?: "")
                        }
                        "SendSmsConfirm" -> {
                            // Same extras as the QR branch, plus "selectPos" set to 1. This is the
                            // only difference between the two launches.
                            val intent = Intent(this@CarCheckCustomerConfirmActivity, TakeSendCarConfirmActivity::class.java)
                            intent.putExtra("checkType", mCheckType)
                            intent.putExtra("receiveId", mReceiveId)
                            intent.putExtra("reportUrl", mReportUrl)
                            intent.putExtra("paramId", mCheckId)
                            intent.putExtra("from", mSignType)
                            intent.putExtra("confirmType", mConfirmType)
                            if (TextUtils.equals(this@apply, "SendSmsConfirm")) {
                                intent.putExtra("selectPos", 1)
                            }
                            startActivityForResult(intent, 1002)
                        }
                    }
                }
            }
        }
    }


    /**
     * The back button closes the page with finishTransparent. It does not set a result, unlike the
     * OK path in onActivityResult.
     */
    private fun initTitleBar() {
        val titleBar = TitleBarViewController(findViewById(R.id.view_title_bar_ref))
        titleBar.title.text = "客户确认"
        titleBar.ll_back.visibility = View.VISIBLE
        titleBar.ll_back.setOnClickListener {
            finishTransparent()
        }
        setTitleBarColor(titleBar.status_bar, R.color.th_color_white)
    }

    /**
     * Each field is set only when its key exists. For example, a missing "signType" keeps
     * mSignType at 0 or its injected value.
     */
    fun initIntentData() {
        if (intent != null) {
            if (intent.hasExtra("checkType")) {
                mCheckType = intent.getStringExtra("checkType")
            }
            if (intent.hasExtra("checkId")) {
                mCheckId = intent.getStringExtra("checkId")
            }
            if (intent.hasExtra("receiveId")) {
                mReceiveId = intent.getStringExtra("receiveId")
            }
            if (intent.hasExtra("signType")) {
                mSignType = intent.getIntExtra("signType", 0)
            }
            if (intent.hasExtra("confirmType")) {
                mConfirmType = intent.getIntExtra("confirmType", 0)
            }
            if (intent.hasExtra("reportUrl")) {
                mReportUrl = intent.getStringExtra("reportUrl")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any child result of RESULT_OK is forwarded with its
        // data. Other results leave this page open so another way can be picked.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
