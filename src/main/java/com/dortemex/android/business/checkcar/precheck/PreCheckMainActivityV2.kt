/*
 * Runs the vehicle pre-check hub screen. It loads a main model for a receive id and task id, then
 * fills the car header, a two-column grid of check steps and up to two bottom buttons, and sends
 * each tappable step to its own screen. onCreate registers with EventBus, reads the intent and
 * calls getData. After the first load finishes, every onResume reloads the data, so coming back
 * from a step screen shows fresh state. The loaded model is kept in mPreCheckMainModel for the
 * click handlers, and a CLOSE_PAGE event closes the screen.
 */
package com.dortemex.android.business.checkcar.precheck

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.business.base.eventmodel.BaseEvent
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.base.toolkit.TitleBarViewController
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.adapter.PreCheckMainItemAdapter
import com.dortemex.android.business.checkcar.precheck.constant.CarCheckEnum
import com.dortemex.android.business.checkcar.precheck.helper.CarCheckHelper
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckType
import com.dortemex.android.business.checkcar.precheck.helper.SignType
import com.dortemex.android.business.checkcar.precheck.model.PreCheckMainButtonModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckMainItemModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckMainModel
import com.dortemex.android.business.checkcar.threecheck.model.UserCarSimpleInfo
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.dialog.THDialogHelper
import com.dortemex.android.platform.dispatch.main.IMainDispatch
import com.dortemex.android.platform.tool.widget.HidePhoneView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PreCheckMainActivityV2 : TuhuShopBaseActivity(), View.OnClickListener {
    /**
     * Read lazily from the intent on first use. It is false when the extra is absent, and then
     * initView shows the warning text and the reject button.
     */
    private val mIsTakeSendCar by lazy { intent.getBooleanExtra("takeSendCar", false) }
    /**
     * Is 0 when the intent has no "taskId" extra, and is passed unchanged to getMainData.
     */
    private val mTaskId by lazy { intent.getIntExtra("taskId", 0) }
    private val mPreCheckMainItemAdapter by lazy { PreCheckMainItemAdapter() }
    /**
     * Is null until the first getMainData callback. The step click handlers read it with !!,
     * relying on the grid getting items only in that same callback, after this field is assigned.
     */
    private var mPreCheckMainModel: PreCheckMainModel? = null
    /**
     * Exposed as a plain field. getData overwrites it from the "receiveId" extra when that extra
     * exists, and otherwise keeps its current value.
     */
    @JvmField
    var receiveId: String? = null

    /**
     * Stays false until the first load completes, so the onResume that follows onCreate does not
     * start a second request.
     */
    private var mNeedRefresh = false

    companion object {
        // 新建预检标示
        const val NEW_PRE_CHECK = -1

        // 客户签字
        const val CUSTOMER_CONFIRM = 1002
    }

    override fun onCreate(saveBundle: Bundle?) {
        super.onCreate(saveBundle)
        setContentView(R.layout.activity_order_arrive_precheck_v2_main)
        // Registered before the request starts, so a CLOSE_PAGE event is handled at any time while
        // the screen is alive. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        RouterHelper.inject(this)
        initTitleBar()
        initView()
        getData()
    }

    private fun initTitleBar() {
        val titleBarViewController = TitleBarViewController(findViewById<View>(R.id.view_title_bar_ref))
        titleBarViewController.title.text = "预检"
        titleBarViewController.ll_back.visibility = View.VISIBLE
        titleBarViewController.ll_back.setOnClickListener {
            finishTransparent()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        setTitleBarColor(titleBarViewController.status_bar, R.color.th_color_white)
    }

    private fun initView() {
        // Sets the initial visibility from the take-send flag only; showBottomView may hide the
        // warning and change both buttons once data arrives.
        findViewById<TextView>(R.id.tv_warn).visibility = if (mIsTakeSendCar) View.GONE else View.VISIBLE
        findViewById<Button>(R.id.btn_customer_reject).visibility = if (!mIsTakeSendCar) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btn_customer_reject).setOnClickListener(this)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_item).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_item).adapter = mPreCheckMainItemAdapter
        mPreCheckMainItemAdapter.setOnItemClickListener { _, _, position ->
            val item = mPreCheckMainItemAdapter.data[position]
            if (item.canClick) {
                // Each known step type opens its own screen with the checkId and the step id as a
                // string. A type not listed here does nothing.
                when (item.type) {
                    PreCheckType.CUSTOMER_DESCRIBE.type -> PreCheckCustomerDesActivityV2.startActivity(this, mPreCheckMainModel!!.checkId, item.stepId.toString(), receiveId)
                    PreCheckType.COMBINE_CHECK.type -> PreCheckCombineCheckActivity.startActivity(this, mPreCheckMainModel!!.checkId, item.stepId.toString(), receiveId ?: "")
                    PreCheckType.CHECK_LIST.type -> PreCheckItemActivity.startActivity(this, mPreCheckMainModel!!.checkId, item.stepId.toString(), receiveId ?: "")
                    PreCheckType.TECH_SIGNATURE.type -> PreCheckSignActivityV2.startActivity(this, SignType.TECH_SIGNATURE.type, mPreCheckMainModel!!.checkId)
                    PreCheckType.CUSTOMER_CONFIRM.type -> {
                        THServiceManager.get(IMainDispatch::class.java).goPreCheckDetailActivityV2Activity(this, mPreCheckMainModel?.checkId ?: "", receiveId ?: "", mIsTakeSendCar, false, true)
                    }
                }
            } else {
                // A step that cannot be clicked shows its tips text in a one-button dialog instead
                // of opening a screen.
                THDialogHelper.showOneButtonDialog(this@PreCheckMainActivityV2, "提示", item.tips, "我知道了", false) { dialog ->
                    dialog.dismiss()
                }
            }
        }
    }

    private fun showCarInfo(userCarInfo: UserCarSimpleInfo) {
        ImageLoaderUtils.displayIcon(findViewById<ImageView>(R.id.iv_car_brand), userCarInfo.carBrandUrl)
        findViewById<HidePhoneView>(R.id.hpvUserTel).setPhoneNo(userCarInfo.userTel)
        findViewById<HidePhoneView>(R.id.hpvUserTel).setCusUserId("")
        findViewById<HidePhoneView>(R.id.hpvUserTel).setPageName("预检")
        findViewById<TextView>(R.id.tv_car_owner_plate).text = userCarInfo.carPlate
        // An empty or null vehicle or sales name is shown as empty text.
        findViewById<TextView>(R.id.tv_car_brand).text = if (TextUtils.isEmpty(userCarInfo.vehicle)) "" else userCarInfo.vehicle
        findViewById<TextView>(R.id.tv_car_info).text = if (TextUtils.isEmpty(userCarInfo.salesName)) "" else userCarInfo.salesName
    }

    private fun showItemView(list: List<PreCheckMainItemModel>) {
        mPreCheckMainItemAdapter.setNewData(list)
    }

    private fun showBottomView(buttons: List<PreCheckMainButtonModel>) {
        // The warning is hidden when the customer refused or the check is already submitted.
        // Otherwise it keeps the visibility set in initView.
        if (!mPreCheckMainModel!!.customerRefuse) {
            if (mPreCheckMainModel!!.hasSubmitted) {
                findViewById<TextView>(R.id.tv_warn).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tv_warn).visibility = View.GONE
        }
        // Code 0 drives the reject button and code 1 the submit button; other codes are ignored. A
        // button with no entry keeps the state set in initView.
        buttons.forEach {
            when (it.code) {
                0 -> initCustomerButton(it)
                1 -> initSubmitButton(it)
            }
        }
    }

    /**
     * 初始化客户拒绝按钮
     */
    private fun initCustomerButton(button: PreCheckMainButtonModel) {
        findViewById<Button>(R.id.btn_customer_reject).text = button.buttonName
        findViewById<Button>(R.id.btn_customer_reject).visibility = if (button.showOrNot) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btn_customer_reject).isEnabled = button.canClick
    }

    private fun initSubmitButton(button: PreCheckMainButtonModel) {
        findViewById<Button>(R.id.btn_submit).text = button.buttonName
        findViewById<Button>(R.id.btn_submit).visibility = if (button.showOrNot) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btn_submit).isEnabled = button.canClick
        // The background follows canClick, so a disabled submit button also looks greyed out.
        findViewById<Button>(R.id.btn_submit).setBackgroundResource(if (button.canClick) R.color.th_lanhu_head_colors else R.color.button_bg_unenabled2)
    }

    /**
     * Returns false at the first item that is not done. It returns true when every item is done,
     * and also when the list is empty.
     */
    private fun judgeSubmitStatus(): Boolean {
        mPreCheckMainItemAdapter.data.forEach {
            if (!it.hasDone) return false
        }
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_submit -> {
                // The helper runs the submit flow for this receive id and check id with the
                // pre-check code. The value its callback gets is passed on as the fifth argument
                // when opening the detail screen.
                CarCheckHelper.getInstance().getSubmitProcess(this, receiveId, mPreCheckMainModel?.checkId, CarCheckEnum.PRE_CHECK.code) {
                    THServiceManager.get(IMainDispatch::class.java).goPreCheckDetailActivityV2Activity(this, mPreCheckMainModel?.checkId ?: "", receiveId ?: "", mIsTakeSendCar, it, true)
                }
            }
            R.id.btn_customer_reject -> {
                // The refusal cannot be undone, so confirming first opens the sign screen in
                // customer-refuse mode. Cancel only closes the dialog.
                THDialogHelper.showDialog(
                    this,
                    "拒绝后，无法撤回，请谨慎操作。",
                    "",
                    "确定",
                    { dialog ->
                        dialog.dismiss()
                        PreCheckSignActivityV2.startActivity(this, SignType.CUSTOMER_REFUSE.type, mPreCheckMainModel?.checkId ?: "")
                    },
                    "取消",
                    { dialog ->
                        dialog.dismiss()
                    }
                )
            }
        }
        // Tracking runs for every click that reaches this listener, including ids that match
        // neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun getData() {
        // Reading the extra here rather than once means every reload uses the intent's value when
        // present, so a null value from the intent can replace an earlier one.
        if (intent.hasExtra("receiveId")) {
            receiveId = intent.getStringExtra("receiveId")
        }
        // A null receiveId is sent as an empty string. Everything below runs in the callback, so
        // the header, buttons and grid update together after each load.
        PreCheckHelper.getInstance().getMainData(this, receiveId ?: "", mTaskId) { model ->
            mPreCheckMainModel = model
            mPreCheckMainModel?.let { mainModel ->
                mainModel.userAndCarInfo?.let {
                    showCarInfo(it)
                }
                showBottomView(mainModel.buttons)
                // 客户拒绝/提交成功 弹框展示
                showTipDialog(mainModel.customerRefuse, mainModel.hasSubmitted)
                // When the check is not yet submitted but a customer signature URL exists, the
                // user is asked to submit now. On success the screen closes with RESULT_OK, while
                // "暂不提交" closes it with no result set.
                if (!mainModel.hasSubmitted) {
                    // 客户已签字确认
                    if (CheckNull.checkNotNull(mainModel.customerSignUrl)) {
                        THDialogHelper.showDialog(
                            this,
                            "提示",
                            "该预检 客户已签字确认，是否提交 ？",
                            false,
                            "提交",
                            { dialog ->
                                dialog.dismiss()
                                PreCheckHelper.getInstance().submitPreCheck(this, mainModel.checkId, mainModel.customerSignUrl ?: "") {
                                    showToast("提交成功")
                                    setResult(Activity.RESULT_OK)
                                    finishTransparent()
                                }
                            },
                            "暂不提交",
                            { dialog ->
                                dialog.dismiss()
                                finishTransparent()
                            }
                        )
                    }
                }
            }
            // The grid is filled outside the let block, directly from the callback's model.
            showItemView(model.checkSteps)
            // From here on, each onResume reloads, which brings in the results of step screens
            // opened from the grid.
            mNeedRefresh = true
        }
    }

    /**
     * The branches are exclusive: when both flags are true, only the refusal dialog appears.
     */
    private fun showTipDialog(customerRefuse: Boolean, hasSubmitted: Boolean) {
        if (customerRefuse) {
            THDialogHelper.showOneButtonDialog(this@PreCheckMainActivityV2, "提示", "客户拒绝已完成", "返回", false) { dialog ->
                dialog.dismiss()
                setResult(Activity.RESULT_OK)
                finishTransparent()
            }
        } else if (hasSubmitted) {
            THDialogHelper.showOneButtonDialog(this@PreCheckMainActivityV2, "提示", "该预检已完成", "返回", false) { dialog ->
                dialog.dismiss()
                setResult(Activity.RESULT_OK)
                finishTransparent()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (mNeedRefresh) {
            getData()
        }
    }

    @Subscribe
    fun refreshEvent(event: BaseEvent) {
        // Other event codes are ignored, so this screen reacts only to the close request.
        if (event.code == PreCheckHelper.CLOSE_PAGE) {
            finishTransparent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so the bus no longer delivers events to this finished screen.
        EventBus.getDefault().unregister(this)
    }
}
