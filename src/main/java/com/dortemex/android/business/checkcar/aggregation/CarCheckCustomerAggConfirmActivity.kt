/*
 * Shows the customer-confirmation choices for an aggregated vehicle check and acts on the one
 * tapped. onCreate reads checkType from the launching intent, then asks CarCheckHelper for the
 * confirmation ways. In that callback it binds the ways to the list and sets the item clicks.
 * Depending on the tapped way's code, it pushes the report to an applet, opens
 * TakeSendCarConfirmActivity for request 1002, or starts on-site signing. An OK result that
 * returns here is passed back to this screen's caller, and the screen then finishes.
 */
package com.dortemex.android.business.checkcar.aggregation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.business.base.toolkit.TitleBarViewController
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.helper.CarCheckHelper
import com.dortemex.android.business.checkcar.threecheck.TakeSendCarConfirmActivity
import com.dortemex.android.business.checkcar.threecheck.adapter.ThreeCheckConfirmAdapter

/**
 * 聚合一车三检-客户确认
 */
class CarCheckCustomerAggConfirmActivity: TuhuShopBaseActivity() {
    private var mCheckType: String? = null
    /**
     * Created on first access, which happens inside the confirm-ways callback.
     */
    private val mThreeCheckConfirmAdapter: ThreeCheckConfirmAdapter by lazy { ThreeCheckConfirmAdapter() }

    override fun onCreate(saveBundle: Bundle?) {
        super.onCreate(saveBundle)
        setContentView(R.layout.check_car_activity_customer_confirm)
        // Must run before getConfirmWaysV2 so that mCheckType is already filled when it is passed
        // in.
        initIntentData()
        initTitleBar()
        CarCheckHelper.getInstance().getConfirmWaysV2(this, mCheckType) { wayList ->
            val mCustomerConfirmRv = findViewById<RecyclerView>(R.id.customer_confirm_rv)
            mCustomerConfirmRv.layoutManager = LinearLayoutManager(this)
            mCustomerConfirmRv.adapter = mThreeCheckConfirmAdapter
            mThreeCheckConfirmAdapter.setNewData(wayList)
            // i is the adapter position, used to index the same wayList that was given to
            // setNewData.
            mThreeCheckConfirmAdapter.setOnItemClickListener { _, _, i ->
                when (wayList.get(i).confirmWayCode) {
                    "PushMiniProgramConfirm" -> {
                        // Missing checkId or checkType extras are passed on as empty strings.
                        CarCheckHelper.getInstance().pushReportToAppletV2(this, intent.getStringExtra("checkId") ?: "", intent.getStringExtra("checkType") ?: "")
                    }

                    "SendSmsConfirm", "ScanQrOnSite" -> {
                        // This local intent shadows the activity's own, so the incoming extras are
                        // read through getIntent().
                        val intent = Intent(this, TakeSendCarConfirmActivity::class.java)
                        intent.putExtra("checkType", getIntent().getStringExtra("checkType"))
                        intent.putExtra("receiveId", getIntent().getStringExtra("receiveId"))
                        intent.putExtra("reportUrl", getIntent().getStringExtra("reportUrl"))
                        // checkId is forwarded under the key paramId, and signType under from,
                        // both defaulting to 0 where numeric.
                        intent.putExtra("paramId", getIntent().getStringExtra("checkId"))
                        intent.putExtra("from", getIntent().getIntExtra("signType", 0))
                        intent.putExtra("confirmType", getIntent().getIntExtra("confirmType", 0))
                        // Only the SMS way preselects position 1; scanning the QR code on site
                        // keeps the target's default position.
                        if (TextUtils.equals(wayList.get(i).confirmWayCode, "SendSmsConfirm")) {
                            intent.putExtra("selectPos", 1)
                        }
                        // The result comes back through onActivityResult below.
                        startActivityForResult(intent, 1002)
                    }

                    "SignOnSite" -> {
                        // Only checkType falls back to an empty string; checkId, receiveId and
                        // reportUrl may be passed as null.
                        CarCheckHelper.getInstance().goCheckSign(this, getIntent().getStringExtra("checkType") ?: "", getIntent().getStringExtra("checkId"), getIntent().getStringExtra("receiveId"), getIntent().getStringExtra("reportUrl"))
                    }
                }
            }
        }
    }

    private fun initTitleBar() {
        val view = findViewById<View>(R.id.view_title_bar_ref)
        val titleBarViewController = TitleBarViewController(view)
        titleBarViewController.title.setText("客户确认")
        titleBarViewController.ll_back.setVisibility(View.VISIBLE)
        titleBarViewController.ll_back.setOnClickListener { v ->
            finishTransparent()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        setTitleBarColor(titleBarViewController.status_bar, R.color.th_color_white)
    }

    fun initIntentData() {
        mCheckType = getIntent().getStringExtra("checkType")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any OK result forwards its data to the caller and closes
        // this screen.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
