/*
 * Shows the vehicle pre-check home screen and sends the user on to each check step. initData reads
 * receiveId from the intent, then queryMainData loads the main model through PreCheckHelper. Its
 * success callback fills the car header, configures the two bottom buttons, shows status dialogs
 * and loads the step grid. Grid clicks and the start button lead to customer confirmation, report
 * preview or the step detail screen, and every route reads the shared mPreCheckMainModel and
 * receiveId. mNeedRefresh turns on a delayed reload in onResume once a load has succeeded, and an
 * EventBus CLOSE_PAGE event closes the screen.
 */
package com.dortemex.android.business.checkcar.precheck2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.dortemex.android.business.base.eventmodel.BaseEvent
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.base.toolkit.TitleBarViewController
import com.dortemex.android.business.base.tuhuutils.ThPrivateNumberUtil
import com.dortemex.android.business.base.view.activity.RxBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.config.CheckCarInit
import com.dortemex.android.business.checkcar.precheck.PreCheckSignActivityV2
import com.dortemex.android.business.checkcar.precheck.constant.CarCheckEnum
import com.dortemex.android.business.checkcar.precheck.helper.CarCheckHelper
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckType
import com.dortemex.android.business.checkcar.precheck.helper.SignType
import com.dortemex.android.business.checkcar.precheck.model.PreCheckMainButtonModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckMainItemModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckMainModel
import com.dortemex.android.business.checkcar.precheck2.adapter.PreCheckModuleAdapter
import com.dortemex.android.business.checkcar.threecheck.model.UserCarSimpleInfo
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.dialog.THDialogHelper
import com.dortemex.android.platform.dispatch.login.ILoginDispatch
import com.dortemex.android.platform.dispatch.main.IMainDispatch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PreCheckMainActivity : RxBaseActivity() {
    /**
     * Each view below is found by id on first access, so it must not be touched before the content
     * view holding these ids is in place.
     */
    private val pvPhone by lazy { findViewById<com.dortemex.android.platform.tool.widget.HidePhoneView>(R.id.pvPhone) }
    private val tvCarPlate by lazy { findViewById<android.widget.TextView>(R.id.tvCarPlate) }
    private val tvVehicle by lazy { findViewById<android.widget.TextView>(R.id.tvVehicle) }
    private val ivIconSafe by lazy { findViewById<android.widget.ImageView>(R.id.ivIconSafe) }
    private val flMainBg by lazy { findViewById<android.widget.FrameLayout>(R.id.flMainBg) }
    private val rvCheckModule by lazy { findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvCheckModule) }
    private val tvRejectCheck by lazy { findViewById<android.widget.TextView>(R.id.tvRejectCheck) }
    /**
     * Besides acting as the start button, this view's handler runs the delayed reload posted in
     * onResume.
     */
    private val btn_bclcm_start_check by lazy { findViewById<com.dortemex.android.lib.uikit.button.THButton>(R.id.btn_bclcm_start_check) }
    /**
     * 是否为送接车
     */
    val mIsTakeSendCar: Boolean by lazy { intent.getBooleanExtra("takeSendCar", false) }

    /**
     * taskId(送接车使用)
     */
    private val mTaskId: Int by lazy { intent.getIntExtra("taskId", 0) }
    /**
     * Holds the PreCheckMainItemModel steps; click positions and the start-button scan both index
     * into its data list.
     */
    private val mPreCheckModuleAdapter: PreCheckModuleAdapter by lazy {
        PreCheckModuleAdapter()
    }
    /**
     * Stays null unless the intent carries a "receiveId" extra; most callers pass "" instead of
     * null, but getSubmitProcess receives it as-is.
     */
    var receiveId: String? = null
    /**
     * Null until the first successful load, so handlers that may run earlier fall back to "" for
     * checkId.
     */
    var mPreCheckMainModel: PreCheckMainModel? = null
    /**
     * 是否需要刷新
     */
    private var mNeedRefresh = false

    //初始化数据
    private fun queryMainData() {
        //圈加载
        showLoadingView()
        // Passes receiveId or "" and mTaskId (0 when the extra is absent); on failure the error
        // view's retry calls this method again, which shows the loading view anew.
        PreCheckHelper.getInstance().getMainData(this, if (receiveId == null) "" else receiveId!!,
                mTaskId, { str ->
            //加载数据失败
            failedLoadView("提示", str, "再试一次") {
                //重新请求
                queryMainData()
            }
        }) { mainModel ->
            //加载界面消失
            finishLoadView()
            // Stored so that click handlers and the reject dialog can read checkId and the step
            // list later.
            mPreCheckMainModel = mainModel
            //展示车辆信息
            mPreCheckMainModel?.userAndCarInfo?.let { showCarInfo(it) }
            //初始化按钮
            showBottomView(mPreCheckMainModel!!.buttons)
            //根据接口返回状态 给出提示
            showTipDialog(mPreCheckMainModel!!.customerRefuse, mPreCheckMainModel!!.hasSubmitted)
            //客户已经签字但未提交，提示是否提交
            if (!mPreCheckMainModel!!.hasSubmitted && CheckNull.checkNotNull(mPreCheckMainModel!!.customerSignUrl)) {
                // Shown only when the check is not submitted and a customer signature URL exists,
                // i.e. the customer has signed but nobody has submitted yet.
                THDialogHelper.showDialog(this@PreCheckMainActivity, "提示",
                        "该预检 客户已签字确认，是否提交 ？", false, "提交", { dialog ->
                    dialog.dismiss()
                    // Submits with the loaded checkId and the signature URL, using "" when the URL
                    // is null; on success the screen returns RESULT_OK and closes, on failure it
                    // stays open.
                    PreCheckHelper.getInstance().submitPreCheckV2(this@PreCheckMainActivity,
                            mainModel.checkId,
                            mainModel.customerSignUrl ?: "", {
                        showToast("提交成功")
                        setResult(Activity.RESULT_OK)
                        finishTransparent()
                    }) {
                        dialog.dismiss()
                    }
                        }, "暂不提交", { dialog ->
                    dialog.dismiss()
                })
            }
            // The grid is filled after the dialogs are queued, so the steps still appear behind
            // any dialog.
            showItemView(mainModel.checkSteps)
            // Set only on success, so a failed first load never starts the reload in onResume.
            mNeedRefresh = true
        }
    }

    private fun showItemView(checkSteps: List<PreCheckMainItemModel>) {
        // Replaces the whole list, so positions used by the click listener always refer to the
        // latest load.
        mPreCheckModuleAdapter.setNewData(checkSteps)
    }

    private fun showCarInfo(userAndCar: UserCarSimpleInfo) {
        //展示品牌
        val ivCarBrand = findViewById<AppCompatImageView>(R.id.ivCarBrand)
        // Brand icon view is looked up on each call rather than held in a lazy field.
        ImageLoaderUtils.displayIcon(ivCarBrand, userAndCar.carBrandUrl)
        //展示电话
        pvPhone.setPhoneNo(userAndCar.userTel)
        // Phone widget setup: empty customer id, page name and order-detail mode are passed before
        // the call listener is attached.
        pvPhone.cusUserId = ""
        pvPhone.pageName = "预检"
        pvPhone.isOrderDetail(true)
        // Tapping call asks ThPrivateNumberUtil for a virtual number built from the raw userTel
        // instead of dialling it directly.
        pvPhone.setCallPhoneListener { ThPrivateNumberUtil().getVirtualNumByDecrypt(this@PreCheckMainActivity, userAndCar.userTel, "", 8) }
        //展示 车牌号
        tvCarPlate.text = userAndCar.carPlate
        //展示车型 及 系列
        val series = if (TextUtils.isEmpty(userAndCar.vehicle)) "" else userAndCar.vehicle
        // Null or empty parts become "", so vehicle "A" with no salesName shows "A-", and both
        // empty show "-".
        val vehicle = if (TextUtils.isEmpty(userAndCar.salesName)) "" else userAndCar.salesName
        tvVehicle.text = "$series-$vehicle"
    }

    override fun getLayoutId(): Int {
        // Layout that must contain every id the lazy fields and initViews look up.
        return R.layout.business_checkcar_activity_precheck_main_v4
    }

    override fun initViews(mContext: Context, mView: View?) {
        // Router injection fills annotated fields from the intent before anything reads them.
        RouterHelper.inject(this)
        // Registration here is paired with the unregister in onDestroy; refreshEvent cannot fire
        // before this point.
        EventBus.getDefault().register(this)
        mEmptyView = findViewById(R.id.emptyView)
        val v_title = findViewById<View>(R.id.viewTitleBar)
        val view_place_H = v_title.findViewById<View>(R.id.view)
        val mTitleBarViewController = TitleBarViewController(v_title)
        // Channel 0 uses CheckCarInit's primaryColor for the phone button and the cb3737 red set
        // with the _zq icon; any other channel uses the 345DDE blue set. primaryColor must be a
        // string Color.parseColor accepts.
        if (CheckCarInit.getInstance().appChannel == 0) {
            pvPhone.setBtnTextColor(Color.parseColor(CheckCarInit.getInstance().primaryColor))
            mTitleBarViewController.view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_cb3737))
            mTitleBarViewController.status_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_cb3737))
            setTitleBarColor(mTitleBarViewController.status_bar, R.color.color_cb3737)
            ivIconSafe.setBackgroundResource(R.drawable.business_checkcar_icon_check_safe_zq)
            flMainBg.setBackgroundColor(resources.getColor(R.color.color_cb3737))
        } else {
            pvPhone.setBtnTextColor(Color.parseColor("#345DDE"))
            mTitleBarViewController.view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_345DDE))
            mTitleBarViewController.status_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_345DDE))
            setTitleBarColor(mTitleBarViewController.status_bar, R.color.color_345DDE)
            ivIconSafe.setBackgroundResource(R.drawable.business_checkcar_icon_check_safe)
            flMainBg.setBackgroundColor(resources.getColor(R.color.color_345DDE))
        }
        mTitleBarViewController.title.text = "预检"
        // Back closes the screen without setting a result.
        mTitleBarViewController.ll_back.visibility = View.VISIBLE
        mTitleBarViewController.ll_back.setOnClickListener {
            finishTransparent()
        }
        // Three columns with vertical scrolling turned off, so the list does not scroll by itself;
        // for example, seven steps lay out as three rows.
        rvCheckModule.layoutManager = object : GridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rvCheckModule.adapter = mPreCheckModuleAdapter
        // Clickable items are routed by type; items that cannot be clicked only show their tips
        // text in a one-button dialog.
        mPreCheckModuleAdapter.setOnItemClickListener { _, _, position ->
            //初始化点击事件
            if ((mPreCheckModuleAdapter.data[position] as PreCheckMainItemModel).canClick) {
                val type = (mPreCheckModuleAdapter.data[position] as PreCheckMainItemModel).type
                // Customer confirmation opens the detail V2 screen with isSubmit fixed to false.
                if (type == PreCheckType.CUSTOMER_CONFIRM.type) {
                    //客户确认
                    THServiceManager.get(IMainDispatch::class.java).goPreCheckDetailActivityV2Activity(this@PreCheckMainActivity,
                            mPreCheckMainModel?.checkId ?: "",
                            if (receiveId == null) "" else receiveId!!,
                            mIsTakeSendCar, false, true)
                } else if (type == PreCheckType.REPORT_PREVIEW.type) {
                    //报告预览
                    CarCheckHelper.getInstance().getSubmitProcess(this@PreCheckMainActivity,
                            receiveId,
                            mPreCheckMainModel?.checkId,
                            CarCheckEnum.PRE_CHECK.code) { isSubmit ->
                        if (THServiceManager.get(ILoginDispatch::class.java).isHKG) {
                            // On the isHKG path the web page opens and this screen finishes only
                            // when isSubmit is true; when it is false nothing happens.
                            if (isSubmit) {
                                // checkId is appended to the end of the already URL-encoded path
                                // query.
                                RouterHelper.goActivityByRouterAndH5Url(this@PreCheckMainActivity, "tuhushop:///common/enhancedWebView?id=shop-service&path=%2FshopRecord%2FpreCheckSheet%3FisEntrance%3Dtrue%26checkId%3D" + mPreCheckMainModel!!.checkId)
                                finish()
                            }
                        } else {
                            // On other logins the detail V2 screen opens whatever the answer,
                            // receiving isSubmit as its flag.
                            THServiceManager.get(IMainDispatch::class.java).goPreCheckDetailActivityV2Activity(this@PreCheckMainActivity,
                                    mPreCheckMainModel?.checkId ?: "",
                                    if (receiveId == null) "" else receiveId!!,
                                    mIsTakeSendCar, isSubmit, true)
                        }
                    }
                } else {
                    //检查项跳转到内部
                    PreCheckDetailActivity.startCheckActivity(this@PreCheckMainActivity,
                            mPreCheckMainModel, receiveId, mIsTakeSendCar, position, false)
                }
            } else {
                //弹框
                val mData = mPreCheckModuleAdapter.data[position] as PreCheckMainItemModel
                // Uses the item's own tips text as the message.
                THDialogHelper.showOneButtonDialog(this, "提示",
                        mData.tips, "我知道了", false
                ) { dialog -> dialog.dismiss() }
            }
        }
    }

    override fun bindListener() {
        //客户拒绝
        tvRejectCheck.visibility = if (mIsTakeSendCar) View.GONE else View.VISIBLE
        // After confirmation the signature screen opens with the CUSTOMER_REFUSE sign type;
        // checkId is "" if no model has loaded yet.
        tvRejectCheck.setOnClickListener {
            THDialogHelper.showDialog(this@PreCheckMainActivity,
                    "拒绝后，无法撤回，请谨慎操作。",
                    "", "确定", { dialog ->
                dialog.dismiss()
                //跳转到签字页面
                PreCheckSignActivityV2.startActivity(this@PreCheckMainActivity, SignType.CUSTOMER_REFUSE.type,
                        mPreCheckMainModel?.checkId ?: "")
            }, "取消") { dialog -> dialog.dismiss() }
        }
        //开始预检
        btn_bclcm_start_check.setOnClickListener {
            // Scans the steps in order; the first report-preview item that can be clicked runs the
            // same preview flow as a grid tap.
            for (model in mPreCheckModuleAdapter.data) {
                if (TextUtils.equals(model.type, PreCheckType.REPORT_PREVIEW.type)
                        && model.canClick) {
                    //报告预览
                    CarCheckHelper.getInstance().getSubmitProcess(this@PreCheckMainActivity,
                            receiveId,
                            mPreCheckMainModel?.checkId,
                            CarCheckEnum.PRE_CHECK.code) { isSubmit ->
                        if (THServiceManager.get(ILoginDispatch::class.java).isHKG) {
                            if (isSubmit) {
                                RouterHelper.goActivityByRouterAndH5Url(this@PreCheckMainActivity, "tuhushop:///common/enhancedWebView?id=shop-service&path=%2FshopRecord%2FpreCheckSheet%3FisEntrance%3Dtrue%26checkId%3D" + mPreCheckMainModel!!.checkId)
                                finish()
                            }
                        } else {
                            THServiceManager.get(IMainDispatch::class.java).goPreCheckDetailActivityV2Activity(this@PreCheckMainActivity,
                                    mPreCheckMainModel?.checkId ?: "",
                                    if (receiveId == null) "" else receiveId!!,
                                    mIsTakeSendCar, isSubmit, true)
                        }
                    }
                    // Leaves the whole click lambda, so the fallback below runs only when no
                    // clickable report-preview item exists.
                    return@setOnClickListener
                }
            }
            // Fallback starts the step flow at position 0 with the final flag true, unlike grid
            // taps, which pass false.
            PreCheckDetailActivity.startCheckActivity(this@PreCheckMainActivity,
                    mPreCheckMainModel, receiveId,mIsTakeSendCar, 0, true)

        }
    }

    override fun initData() {
        // Without the extra, receiveId keeps its earlier value, null on a fresh start.
        if (intent.hasExtra("receiveId")) {
            receiveId = intent.getStringExtra("receiveId")
        }
        // Runs after initViews and bindListener have set up the views this load fills.
        queryMainData()
    }

    /**
     * 比对接口返回，给出提示
     * @param customerRefuse true 客户拒绝
     * @param hasSubmitted true 已经提交过；false 还未提交过
     */
    private fun showTipDialog(customerRefuse: Boolean, hasSubmitted: Boolean) {
        // A refusal wins over a submission; either way the dialog returns RESULT_OK and closes the
        // screen, and when both flags are false no dialog appears.
        if (customerRefuse) {
            //客户拒绝了，弹框提示已经拒绝，点确认退出
            THDialogHelper.showOneButtonDialog(this@PreCheckMainActivity, "提示",
                    "客户拒绝已完成", "返回", false, { dialog ->
                dialog.dismiss()
                setResult(Activity.RESULT_OK)
                finishTransparent()
            })
            //已经提交过了，弹框提示已完成，点确认退出
        } else if (hasSubmitted) {
            // Same exit as the refusal case, only with a different message.
            THDialogHelper.showOneButtonDialog(this@PreCheckMainActivity, "提示", "该预检已完成",
                    "返回", false) { dialog ->
                dialog.dismiss()
                setResult(Activity.RESULT_OK)
                finishTransparent()
            }
        }
    }

    /**
     * 初始化底部按钮
     */
    private fun showBottomView(buttons: List<PreCheckMainButtonModel>) {
        // Code 0 sets up the reject text, code 1 the start button, and other codes are ignored; if
        // a code repeats, the later entry's settings win.
        for (model in buttons) {
            when {
                model.code == 0 -> //客户拒绝
                    initCustomerButton(model)
                model.code == 1 -> //提交审核
                    initSubmitButton(model)
                else -> {
                }
            }
        }
    }

    /**
     * 初始化 客户拒绝按钮
     */
    private fun initCustomerButton(button: PreCheckMainButtonModel) {
        tvRejectCheck.text = button.buttonName
        // Overrides the visibility bindListener chose from mIsTakeSendCar, because this runs after
        // each load.
        tvRejectCheck.visibility = if (button.showOrNot) View.VISIBLE else View.GONE
        tvRejectCheck.isEnabled = button.canClick
    }

    /**
     * 初始化提交审核按钮
     */
    private fun initSubmitButton(button: PreCheckMainButtonModel) {
        // Text, visibility and enabled state all come from the server button model.
        btn_bclcm_start_check.setText(button.buttonName)
        btn_bclcm_start_check.visibility = if (button.showOrNot) View.VISIBLE else View.GONE
        btn_bclcm_start_check.isEnabled = button.canClick
        // Applied on top of isEnabled, so the button's own enabled state follows canClick too.
        btn_bclcm_start_check.setButtonEnable(button.canClick)
    }

    override fun onResume() {
        super.onResume()
        //需要刷新
        if (mNeedRefresh) {
            // Reloads 500 ms after each resume, but only once a load has succeeded; the first
            // resume does nothing.
            btn_bclcm_start_check.postDelayed({ queryMainData() }, 500)
        }
    }

    /**
     * With EventBus's default thread mode, this runs on the thread that posted the event.
     */
    @Subscribe
    fun refreshEvent(event: BaseEvent) {
        // Only CLOSE_PAGE closes the screen; every other BaseEvent code is ignored.
        if (event.code == PreCheckHelper.CLOSE_PAGE) {
            finishTransparent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initViews so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }
}
