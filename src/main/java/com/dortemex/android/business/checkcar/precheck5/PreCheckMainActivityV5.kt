/*
 * Shows the pre-check main screen for one reception: it loads the car and owner header, a grid of
 * check steps and the bottom action buttons from one gateway request keyed by receiveId.
 * queryMainData drives each load by calling getMainData, then hands the model to the show methods
 * and stores it in mPreCheckMainModel, which later click handlers read for checkId. After the
 * first successful load, mNeedRefresh makes every resume reload the data. The detail screen is
 * started with request code TO_PRE_CHECK_MAIN and its result is handled in onActivityResult, while
 * an EventBus CLOSE_PAGE event also closes the page.
 */
package com.dortemex.android.business.checkcar.precheck5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.eventmodel.BaseEvent
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.base.toolkit.TitleBarViewController
import com.dortemex.android.business.base.tuhuutils.ThPrivateNumberUtil
import com.dortemex.android.business.base.view.activity.RxBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.helper.SignType
import com.dortemex.android.business.checkcar.precheck5.adapter.PreCheckModuleAdapter
import com.dortemex.android.business.checkcar.precheck5.helper.StandardPreCheckHelper
import com.dortemex.android.business.checkcar.precheck5.model.PreCheckMainButtonModel
import com.dortemex.android.business.checkcar.precheck5.model.PreCheckMainItemModel
import com.dortemex.android.business.checkcar.precheck5.model.PreCheckMainModelV5
import com.dortemex.android.business.checkcar.precheck5.model.PreCheckRecordStatusModel
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService
import com.dortemex.android.business.checkcar.threecheck.model.UserCarSimpleInfo
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.uikit.color.THColor
import com.dortemex.android.lib.uikit.dialog.THDialogUtil
import com.dortemex.android.lib.uikit.popover.THPopover
import com.dortemex.android.lib.uikit.popover.THPopoverArrowPosition
import com.dortemex.android.lib.uikit.popover.THPopoverListModel
import com.dortemex.android.lib.uikit.toast.THToastUtil
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PreCheckMainActivityV5 : RxBaseActivity() {
    private val fl_bottom_operate by lazy { findViewById<android.widget.FrameLayout>(R.id.fl_bottom_operate) }
    private val tb_bottom_operate by lazy { findViewById<android.widget.TextView>(R.id.tb_bottom_operate) }
    private val tb_pre_report by lazy { findViewById<android.widget.TextView>(R.id.tb_pre_report) }
    private val iv_shadow by lazy { findViewById<android.widget.ImageView>(R.id.iv_shadow) }
    private val ivCarBrand by lazy { findViewById<android.widget.ImageView>(R.id.ivCarBrand) }
    private val pvPhone by lazy { findViewById<com.dortemex.android.platform.tool.widget.HidePhoneView>(R.id.pvPhone) }
    private val tvCarPlate by lazy { findViewById<android.widget.TextView>(R.id.tvCarPlate) }
    private val tvVehicle by lazy { findViewById<android.widget.TextView>(R.id.tvVehicle) }
    private val emptyView by lazy { findViewById<com.qmuiteam.qmui.widget.QMUIEmptyView>(R.id.emptyView) }
    private val rv_check_recycler by lazy { findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_check_recycler) }

    /**
     * Public JVM field so the router injection in initViews can set it; initData overwrites it
     * only when the intent carries a "receiveId" extra.
     */
    @JvmField
    var receiveId: String? = null
    /**
     * Passed unchanged to the leave-without-consume reason dialog.
     */
    @JvmField
    var mFromSource = 0
    /**
     * Last successfully loaded model; stays null until the first load succeeds, so button clicks
     * before then pass a null checkId.
     */
    private var mPreCheckMainModel: PreCheckMainModelV5? = null
    /**
     * Set to true after a load succeeds and never cleared, so from then on every onResume reloads
     * the data.
     */
    private var mNeedRefresh = false

    private val mPreCheckModuleAdapter: PreCheckModuleAdapter by lazy { PreCheckModuleAdapter() }
    /**
     * 获取预检数据
     */
    private fun queryMainData() {
        showLoadingView()
        // A null receiveId is sent as an empty string; on failure the retry button calls this
        // method again, repeating the whole load.
        this@PreCheckMainActivityV5.getMainData(this@PreCheckMainActivityV5, receiveId
                ?: "", dataFailed = { msg ->
            failedLoadView(
                    "提示",
                    msg,
                    "再试一次"
            ) {
                queryMainData()
            }
        }) { mainModel ->
            finishLoadView()
            mPreCheckMainModel = mainModel
            mPreCheckMainModel?.run {
                this.userAndCarInfo?.let { showCarInfo(it) }
                // The button and step lists are cast to MutableList to match the show methods'
                // parameter types.
                showBottomView(this.buttons as MutableList<PreCheckMainButtonModel>)
                // Runs on every reload, so the finished or refused dialog appears again each time
                // the page is resumed.
                showTipDialog(this.customerRefuse, this.hasSubmitted)
                showItemView(mainModel.checkSteps as MutableList<PreCheckMainItemModel>)
            }
            mNeedRefresh = true
        }
    }

    /**
     * 根据recId查询预检数据
     */
    fun getMainData(context: Activity, recId: String, dataFailed: ((String?) -> Unit)? = null, dataSuccess: ((PreCheckMainModelV5) -> Unit)) {
        val jsonObject = JSONObject()
        jsonObject["recId"] = recId
        // POSTs {"recId": recId} to the shop gateway host plus the path kept in string resources,
        // with the request's own loading indicator off.
        THHttpPlatFormRequest.builder(context, LanHuGlobal.getShopGateWayHost() + getString(R.string.business_checkcar_per_check_main_data_v1))
                .loading(false)
                .response(object : THHttpPlatFormResponse<PreCheckMainModelV5>() {

                    override fun success(respInfo: PreCheckMainModelV5?) {
                        // A null response calls neither callback, so the caller's loading view is
                        // left as it is.
                        respInfo?.let { dataSuccess.invoke(it) }
                        // When CheckNull flags the response and a usability tracker is registered,
                        // the request URL is reported as missing data.
                        if (CheckNull.checkNull(respInfo) && THServiceManager.get(ITrackUsabilityDispatch::class.java) != null) {
                            THServiceManager.get(ITrackUsabilityDispatch::class.java).trackDataMissing(
                                    LanHuGlobal.getShopGateWayHost() + getString(R.string.business_checkcar_per_check_main_data_v1),
                                    "预检主页数据缺失"
                            )
                        }
                    }

                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                        // Every failure is passed to the optional callback with only the error
                        // message; the code and raw data are dropped.
                        dataFailed?.invoke(errorMessage)
                    }

                })
                .build().postBody(jsonObject)
    }

    /**
     * 拒绝状态返回上个界面提示
     */
    private fun showTipDialog(customerRefuse: Boolean, hasSubmitted: Boolean) {
        // A customer refusal takes precedence over hasSubmitted; both dialogs close the page with
        // RESULT_OK when confirmed.
        if (customerRefuse) {
            THDialogUtil.showTHDialog(this, "提示", "客户拒绝已完成", "返回") { dialog, _ ->
                dialog.dismiss()
                setResult(Activity.RESULT_OK)
                finishTransparent()
            }
        } else if (hasSubmitted) {
            THDialogUtil.showTHDialog(this, "提示", "该预检已完成", "返回") { dialog, _ ->
                dialog.dismiss()
                setResult(Activity.RESULT_OK)
                finishTransparent()
            }
        }
    }


    /**
     * 底部按钮展示
     */
    private fun showBottomView(buttons: MutableList<PreCheckMainButtonModel>) {
        // Codes 1 and 3 both show the bottom operate bar labelled with the button's name, and code
        // 2 shows the report button; other codes are ignored.
        if (CheckNull.checkNotNull(buttons)) {
            var isCheckShow = false
            buttons.forEach {
                when (it.code) {
                    1 -> {
                        fl_bottom_operate.visibility = View.VISIBLE
                        tb_bottom_operate.text = it.buttonName
                        isCheckShow = true
                    }
                    2 -> {//查看报告
                        tb_pre_report.visibility = View.VISIBLE
                        isCheckShow = true
                    }
                    3 -> {
                        fl_bottom_operate.visibility = View.VISIBLE
                        tb_bottom_operate.text = it.buttonName
                        isCheckShow = true
                    }
                }
            }
            // The shadow is shown only if some button matched; in this branch the bar and report
            // button keep whatever visibility they already had.
            if (isCheckShow) {
                iv_shadow.visibility = View.VISIBLE
            } else {
                iv_shadow.visibility = View.GONE
            }
        } else {
            // With no buttons, all three bottom views are hidden.
            iv_shadow.visibility = View.GONE
            fl_bottom_operate.visibility = View.GONE
            tb_pre_report.visibility = View.GONE
        }
    }


    /**
     * 更新检查项数据
     */
    private fun showItemView(checkSteps: MutableList<PreCheckMainItemModel>?) {
        // Replaces the grid's data wholesale on every load.
        mPreCheckModuleAdapter.setNewData(checkSteps)
    }


    /**
     * 显示车辆信息
     */
    private fun showCarInfo(userCar: UserCarSimpleInfo) {
        ImageLoaderUtils.displayIcon(ivCarBrand, userCar.carBrandUrl)
        pvPhone.setPhoneNo(userCar.userTel)
        pvPhone.setCusUserId("")
        pvPhone.setPageName("预检")
        pvPhone.isOrderDetail(true)
        // Calling goes through ThPrivateNumberUtil with the encrypted phone instead of the plain
        // userTel shown in the view.
        pvPhone.setCallPhoneListener {
            ThPrivateNumberUtil().getVirtualNumByDecrypt(
                this,
                userCar.encryptPhone,
                "",
                8,
                true
            )
        }
        var plateNo: String? = userCar.carPlate
        // The region is prefixed with a space, e.g. region "R" and plate "123" give "R 123".
        if (CheckNull.checkNotNull(userCar.plateNoRegion)) {
            plateNo = userCar.plateNoRegion + " " + plateNo
        }
        tvCarPlate.text = plateNo

        // An empty or null vehicle becomes "", and so does salesName, so vehicle "V" with no sales
        // name shows "V-".
        val vehicle = if (TextUtils.isEmpty(userCar.vehicle)) {
            ""
        } else {
            userCar.vehicle!!
        }

        val salesName = if (!TextUtils.isEmpty(userCar.salesName)) {
            userCar.salesName
        } else {
            ""
        }
        tvVehicle.text = "$vehicle-$salesName"

    }

    override fun getLayoutId(): Int = R.layout.business_checkcar_activity_precheck_main_v5

    /**
     * 初始化View
     */
    override fun initViews(context: Context, root: View?) {
        // Router injection runs before the intent is read in initData, so an intent extra
        // overrides any injected receiveId.
        RouterHelper.inject(this)
        // Registered here and unregistered in onDestroy, so refreshEvent is only received while
        // the activity exists.
        EventBus.getDefault().register(this)
        // Hands this layout's empty view to the base class field.
        mEmptyView = emptyView
        val titleView: View = findViewById(R.id.viewTitleBar)
        val titleBarViewController = TitleBarViewController(titleView)
        titleBarViewController.view.setBackgroundColor(ContextCompat.getColor(this, R.color.blue100))
        titleBarViewController.status_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.blue100))
        TitleBarUtil.setImmersiveTitleBar(this, titleBarViewController.status_bar, false)
        titleBarViewController.view_line.visibility = View.GONE
        titleBarViewController.title.text = ""
        titleBarViewController.ll_back.visibility = View.VISIBLE
        titleBarViewController.ll_back.setOnClickListener {
            finishTransparent()
        }
        titleBarViewController.tv.apply {
            visibility = View.VISIBLE
            text = "更多"
            setTextColor(THColor.getInstance().gray700)
            setOnClickListener { view ->
                view?.run {
                    showMorePopover(view)
                }
            }
        }
        // Three-column grid with vertical scrolling turned off in the layout manager.
        rv_check_recycler.layoutManager = object : GridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_check_recycler.adapter = mPreCheckModuleAdapter
    }

    override fun bindListener() {
        tb_bottom_operate.setOnClickListener {
            // The detail screen's result returns through onActivityResult under TO_PRE_CHECK_MAIN.
            PreCheckDetailActivityV5.startCheckActivity(this, mPreCheckMainModel?.checkId, receiveId, TO_PRE_CHECK_MAIN)
        }
        tb_pre_report.setOnClickListener {
            canPreviewReport(this, mPreCheckMainModel?.checkId)
        }
    }

    /**
     * The popover holds a single entry, and its click is matched by the code string
     * "LEAVE_WITHOUT_CONSUME".
     */
    private fun showMorePopover(anchorView: View) {
        val list = ArrayList<THPopoverListModel>()
        list.add(
            THPopoverListModel(
                "LEAVE_WITHOUT_CONSUME",
                "未消费离店"
            )
        )
        THPopover.builder(this)
            .popoverArrowPosition(THPopoverArrowPosition.TOP_RIGHT)
            .menuList(list)
            .onPopoverMenuItemClickListener { _, code, _ ->
                if ("LEAVE_WITHOUT_CONSUME" == code) {
                    val service =
                        THServiceManager.get(IBusinessCheckCarService::class.java)
                    // If no IBusinessCheckCarService is registered, the click does nothing.
                    service?.showReasonDialog(
                        this@PreCheckMainActivityV5,
                        mFromSource,
                        receiveId,
                        "LEAVE_WITHOUT_CONSUME"
                    )
                }
            }
            .build()
            .show(
                anchorView, -THUiKitDensityUtil.dp2px(8f), -THUiKitDensityUtil
                    .dp2px(9f)
            )
    }

    /**
     * 查询预检单状态是否可以生成预检报告
     */
    private fun canPreviewReport(context: Activity, checkId: String?) {
        val map = JSONObject()
        map["checkId"] = checkId
        // GETs the record status with the request's loading indicator on, before the report is
        // opened.
        THHttpPlatFormRequest.builder(context, LanHuGlobal.getShopGateWayHost() + getString(R.string.business_checkcar_per_check_get_record_status))
                .loading(true).response(object : THHttpPlatFormResponse<PreCheckRecordStatusModel>() {
                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                        errorMessage?.let { showToast(it) }
                    }

                    override fun success(respInfo: PreCheckRecordStatusModel?) {
                        respInfo?.apply {
                            // Only status values 1 and 4 open the report; any other status shows
                            // the server's description, if present, as a toast.
                            if (checkRecordStatus == 1 || checkRecordStatus == 4) {
                                StandardPreCheckHelper.getInstance().goPreCheckReport(this@PreCheckMainActivityV5, checkId)
                            } else {
                                if (CheckNull.checkNotNull(description)) {
                                    showToast(description)
                                }
                            }
                        }
                    }

                }).build().get(map)
    }


    override fun initData() {

        if (intent.hasExtra("receiveId")) {
            receiveId = intent.getStringExtra("receiveId")
        }

        queryMainData()
    }

    override fun onResume() {
        super.onResume()
        if (mNeedRefresh) {
            // The reload is posted with a 500 ms delay through the bottom button's view handler.
            tb_bottom_operate.postDelayed({
                queryMainData()
            }, 500)
        }
    }

    @Subscribe
    fun refreshEvent(event: BaseEvent) {
        // Only CLOSE_PAGE is handled; all other BaseEvent codes are ignored.
        when (event.code) {
            StandardPreCheckHelper.CLOSE_PAGE -> {
                finishTransparent()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the detail screen is handled; in that case the page always
        // closes, even when data is null.
        if (resultCode == Activity.RESULT_OK && TO_PRE_CHECK_MAIN == requestCode) {
            if (data != null) {
                // A missing extra reads as -1 and is handled like any other sign type except a
                // refusal.
                val signType = data.getIntExtra("signType", -1)
                // On refusal a toast is shown and the report is opened for the current checkId
                // before this page closes.
                if (signType == SignType.CUSTOMER_REFUSE.getType()) { //客户拒绝
                    THToastUtil.getInstance()
                            .showFailIconTHLongToast(this, "客户已拒绝预检", "请继续上检")
                    StandardPreCheckHelper.getInstance().goPreCheckReport(this, mPreCheckMainModel?.checkId)
                }

            }
            finishTransparent()
        }
    }

    companion object {
        /**
         * Request code used both to start the detail screen and to match its result.
         */
        const val TO_PRE_CHECK_MAIN = 10000
    }
}
