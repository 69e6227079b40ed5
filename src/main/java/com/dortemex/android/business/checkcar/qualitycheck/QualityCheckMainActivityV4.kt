/*
 * Runs the quality-check screen for one vehicle reception. It loads the main check data, flattens
 * each project's check items into mShowItem and shows them in a list that does not scroll itself,
 * sitting inside a NestedScrollView. Item taps set mSelectIndex, which the rework-reason, capture
 * and upload callbacks read later to find the item to change. A capture records in
 * mIsOpenOriginResource whether an original image is also wanted, and onActivityResult uses that
 * flag to pick the upload path. Saving and submitting go through QualityCheckHelper and only work
 * once getData has filled mQualityCheckMainModel with a checkId.
 */
package com.dortemex.android.business.checkcar.qualitycheck

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.model.H5Config
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.base.router.RouterNavigation
import com.dortemex.android.business.base.service.IBusinessBaseService
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.qualitycheck.adapter.QualityCheckItemAdapter
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityCheckInfoModel
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.QualityMediaResourceModel
import com.dortemex.android.business.checkcar.qualitycheck.dialog.CrossQualityCheckRemindDialog
import com.dortemex.android.business.checkcar.qualitycheck.dialog.listener.CrossQualityCheckCallBackListener
import com.dortemex.android.business.checkcar.qualitycheck.helper.QualityCheckHelper
import com.dortemex.android.business.checkcar.qualitycheck.model.NotReworkReason
import com.dortemex.android.business.checkcar.qualitycheck.model.QualityCheckItemModel
import com.dortemex.android.business.checkcar.qualitycheck.model.QualityCheckMainModel
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService
import com.dortemex.android.business.checkcar.view.QualityCheckDialog
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.uikit.button.THButton
import com.dortemex.android.lib.uikit.loading.THLoadingTextProgress
import com.dortemex.android.lib.uikit.noticebar.THNoticeBar
import com.dortemex.android.lib.uikit.util.THUiKitThrottleClickUtils
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.FileUtils
import com.dortemex.android.lib.util.ToastUtil
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.lib.widget.recyclerview.Decoration
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.dialog.THDialogHelper
import com.dortemex.android.platform.dispatch.login.ILoginDispatch
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch
import com.dortemex.android.platform.sensor.bury.SensorBuryData
import com.dortemex.android.platform.takephoto.TakeCaptureActivity
import com.dortemex.android.platform.upload.UploadConfig
import com.dortemex.android.platform.upload.hepler.TuHuUpload
import java.lang.ref.WeakReference
import kotlin.math.min
import org.json.JSONException

class QualityCheckMainActivityV4 : TuhuShopBaseActivity() {

    /**
     * Filled by RouterHelper.inject in onCreate; getData falls back to the "receiveId" intent
     * extra only while CheckNull.checkNull still reports this value empty.
     */
    @JvmField
    var receiveId: String? = null

    /**
     * Set once in onCreate and passed to triggerTTiAnalysis on both the failure and success paths
     * of getData, so the measurement spans from creation to the first data result.
     */
    var mTTIStartupTime: Long = 0

    /**
     * 主数据接口返回结果
     */
    var mQualityCheckMainModel: QualityCheckMainModel? = null

    /**
     * 展示的model
     */
    var mShowItem = arrayListOf<QualityCheckItemModel>()

    /**
     * 当前操作的检查项索引
     */
    var mSelectIndex = -1

    /**
     * Created lazily by uploadTwoPic and set back to null after hideLoading, so each two-image
     * upload gets its own instance.
     */
    private var mUploadDialog: THLoadingTextProgress? = null
    /**
     * Set by openCaptureActivity from the remote switch result. It is read twice: in
     * onActivityResult to choose between uploadTwoPic and uploadPic, and in the upload success to
     * decide whether both URLs are required.
     */
    private var mIsOpenOriginResource = false

    /**
     * Built on first access in initView, where it is bound to the RecyclerView before any data
     * arrives.
     */
    private val mQualityCheckSubjectAdapter by lazy { QualityCheckItemAdapter(this) }

    override fun onCreate(saveBundle: Bundle?) {
        super.onCreate(saveBundle)
        // Start times are taken before the layout is inflated, so inflation and injection count
        // toward the page timing.
        mTTIStartupTime = System.currentTimeMillis()
        mT0FrozePageStartTime = mTTIStartupTime
        setContentView(R.layout.activity_quality_check_main_v4)
        // Injection has to run before initView and getData because both read receiveId.
        RouterHelper.inject(this)
        initTitleBar()
        initView()
        getData()
        // The licence-tip query also runs in onResume, so on first start it is requested twice.
        checkShowDriveLicence()
    }

    override fun onResume() {
        // Running the query again after returning, for example from the licence upload page, lets
        // the tip appear. A false result leaves the tip as it was, and only a failed request hides
        // it.
        super.onResume()
        checkShowDriveLicence()
    }

    private fun initTitleBar() {
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            // With no checkId (data not loaded or load failed) there is nothing to save, so the
            // screen just closes. Otherwise the draft is saved and the screen closes whether or
            // not the save succeeded.
            if (CheckNull.checkNotNull(mQualityCheckMainModel?.checkId)) {
                saveQualityCheck(true)
            } else {
                finishTransparent()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        TitleBarUtil.setImmersiveTitleBar(this, findViewById<View>(R.id.status_bar))
        TitleBarUtil.setStatusBarTextColor(this, false)
    }

    fun initView() {
        val service = THServiceManager.get(IBusinessBaseService::class.java)
        // 保存
        mEmptyView = findViewById<QMUIEmptyView>(R.id.empty_view)
        // Debounced, and it does nothing until main data with a checkId has loaded.
        findViewById<THButton>(R.id.btn_aqcmv4_save_quality_check).setOnClickListener(object : THUiKitThrottleClickUtils.DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                if (CheckNull.checkNotNull(mQualityCheckMainModel?.checkId)) {
                    saveQualityCheck(false)
                }
            }
        });

        findViewById<THNoticeBar>(R.id.nb_quality_check_v4).setNoticeBarButtonClickListener {
            val bundle = Bundle()
            // When the base service is unavailable, techId and accountId are sent as empty strings
            // instead of failing.
            bundle.putString("techId", if (null == service) "" else service!!.getTechId().toString())
            bundle.putBoolean("loadNetDrivingLicense", false)
            bundle.putString("accountId", if (null == service) "" else service!!.getAccountId().toString())
            RouterHelper.goActivityByRouterWithBundle("/tech/upload_driving_license", bundle)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // 提交
        findViewById<THButton>(R.id.btn_aqcmv4_submit_quality_check).setOnClickListener(object : THUiKitThrottleClickUtils.DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                // Treated as false when the login dispatch service is not registered, so those
                // users finish the screen instead of opening the preview.
                val isHKG = THServiceManager.get(ILoginDispatch::class.java)?.isHKG ?: false
                SensorBuryData.trackClickElement("send_quality_check_report_click", "/qualityCheck", "质检预览 - 发送质检报告 - $receiveId", "clickElement")
                // Passes false as the second argument, where the draft save in saveQualityCheck
                // passes true. On success, HKG users get the preview page with recId parsed to an
                // Int; everyone else closes the screen.
                QualityCheckHelper.getInstance().saveQualityCheck(this@QualityCheckMainActivityV4, false,
                        mQualityCheckMainModel?.checkId, mQualityCheckMainModel?.stepId, mShowItem, { isSuccess, errorIndex ->
                    if (isSuccess) {
                        if (isHKG) {
                            startActivity(Intent(this@QualityCheckMainActivityV4, QualityCheckPreviewActivity::class.java)
                                    .putExtra("recId", receiveId?.toInt())
                                    .putExtra("checkId", mQualityCheckMainModel?.checkId)
                            )
                        } else {
                            finish()
                        }
                    } else {
                        // Redraws every row, then waits 500 ms for the rebound rows to lay out
                        // before looking up the row at errorIndex. An earlier lookup could return
                        // no view.
                        mQualityCheckSubjectAdapter.notifyDataSetChanged()
                        postDelayed({
                            val childAt = mQualityCheckSubjectAdapter.getViewByPosition(findViewById(R.id.recyclerView),
                                    errorIndex, R.id.ll_check_item)
                            childAt?.let {
                                // The row's top is relative to the RecyclerView, so the
                                // RecyclerView's own top is added. For example, a row at 300
                                // inside a list whose top is 420 scrolls to 720.
                                findViewById<NestedScrollView>(R.id.nestScrollView).smoothScrollTo(0, childAt.top + findViewById<RecyclerView>(R.id.recyclerView).top)
                            }
                        }, 500)
                    }
                }, { getData() })
            }

        })

        // Vertical scrolling is turned off so that the outer NestedScrollView handles all
        // scrolling and smoothScrollTo above can reach any row.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(XSpacesItemDecoration(8f, Decoration.TOP))

        // Binding is what lets getViewByPosition find rows by position in the submit failure path.
        mQualityCheckSubjectAdapter.bindToRecyclerView(findViewById(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mQualityCheckSubjectAdapter
        // 设置子项点击
        mQualityCheckSubjectAdapter.onItemChildClickListener = OnItemChildClickListener { _, view, position ->
            if (THUiKitThrottleClickUtils.checkThrottleClick(view, position.toString())) return@OnItemChildClickListener
            // 保存点击的索引
            mSelectIndex = position
            // 设置子项点击
            when (view.id) {
                // The dialog opens prefilled with the item's current reason code and remark, with
                // null replaced by an empty string.
                R.id.ll_need_rework -> QualityCheckHelper.getInstance().showReWorkReason(this@QualityCheckMainActivityV4, mShowItem[position].reworkReasonCode
                        ?: "", mShowItem[position].reworkReasonRemark ?: "") { reason: NotReworkReason?, remark: String ->
                    mShowItem[mSelectIndex].reworkReasonCode = reason?.code.toString()
                    mShowItem[mSelectIndex].reworkReasonName = reason?.name
                    mShowItem[mSelectIndex].reworkReasonRemark = remark
                    // Completeness is only re-evaluated while the item is incomplete; once true,
                    // later edits do not set it back to false.
                    if (!mShowItem[mSelectIndex].complete) {
                        mShowItem[mSelectIndex].complete = QualityCheckHelper.getInstance().judgeItemCompleteState(mShowItem[mSelectIndex])
                    }
                    mQualityCheckSubjectAdapter.notifyItemChanged(mSelectIndex)
                }

                R.id.ll_update -> {
                    // Counts the existing resources. With four already attached, the capture is
                    // refused before any permission request.
                    if (mShowItem[mSelectIndex].resourcesAndInit.size >= 4) {
                        showToast("最多拍摄4张照片")
                        return@OnItemChildClickListener
                    }
                    takePhoto()
                }

            }
        }
    }

    /**
     * Always saves as a draft (true). With bBack the screen closes after the callback whatever the
     * outcome; otherwise a toast is shown only on success.
     */
    private fun saveQualityCheck(bBack: Boolean) {
        QualityCheckHelper.getInstance().saveQualityCheck(this, true,
                mQualityCheckMainModel?.checkId, mQualityCheckMainModel?.stepId, mShowItem, { isSuccess, _ ->
            if (bBack) {
                finishTransparent()
            } else if (isSuccess) {
                showToast("当前质检已保存，你可以返回继续施工")
            }
        }, { getData() })
    }

    /**
     * 提交质检报告并跳转报告页
     */
    private fun submitQualityReport() {
        // Posts checkId and recId to the submit endpoint. On success it marks the result OK,
        // builds the report URL and leaves the screen.
        val params = JSONObject()
        params["checkId"] = mQualityCheckMainModel?.checkId
        params["recId"] = receiveId
        params["customerSignatureUrl"] = ""
        params["optVersion"] = "3"
        THHttpPlatFormRequest.builder<String>(this, LanHuGlobal.getShopGateWayHost() + resources.getString(R.string.quality_submit))
                .response(object : THHttpPlatFormResponse<String>() {
                    override fun success(respInfo: String?) {
                        try {
                            val obj = if (null != respInfo) org.json.JSONObject(respInfo) else null
                            setResult(Activity.RESULT_OK)
                            showToast("保存成功")
                            val reportRouter = obj?.optString("reportRouter")
                            // The report route gets the client query parameters appended. For
                            // example, a reportRouter of "/report/x" becomes
                            // "/report/x?apiVersion=…&channel=…&deviceId=…&recId=…&checkId=…".
                            val jump = (reportRouter +
                                    "?apiVersion=" + LanHuGlobal.API_VERSION +
                                    "&channel=" + LanHuGlobal.currentOperatorInfoWithVersion +
                                    "&deviceId=" + LanHuGlobal.deviceId +
                                    "&recId=" + receiveId +
                                    "&checkId=" + mQualityCheckMainModel?.checkId)
                            jumpActivity(jump, true)
                            finishTransparent()
                        } catch (e: JSONException) {
                            // Only a parse failure of respInfo lands here. It is logged and
                            // reported to the usability tracker when that service exists, and the
                            // screen stays open.
                            e.printStackTrace()
                            if (THServiceManager.get(ITrackUsabilityDispatch::class.java) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch::class.java).trackCodeError(e, "")
                            }
                        }

                    }

                    override fun failed(code: Int, errorMessage: String, data: String) {
                        showToast(errorMessage)
                    }
                }).build().postBody(params)
    }

    private fun jumpActivity(routeToUrl: String, isShowCommentDialog: Boolean) {
        // An empty route is ignored.
        if (TextUtils.isEmpty(routeToUrl)) {
            return
        }
        // Any value not starting with "http" (covering both http and https) is treated as an
        // in-app router URI. Web URLs go to the H5 container instead.
        if (!routeToUrl.startsWith("http")) {
            val bundle = Bundle()
            bundle.putBoolean("isShowCommentDialog", isShowCommentDialog)
            RouterHelper.goActivityByRouterUriWithBundle(Uri.parse(routeToUrl), bundle)
        } else {
            jumpH5(routeToUrl)
        }
    }

    private fun jumpH5(routeToUrl: String) {
        val navigation = RouterNavigation(this, "/h5/commonOrigin")
        val h5Config = H5Config()
        h5Config.isNeedBar = true
        // The same URL is set for all three environment slots, so every environment opens the same
        // page.
        h5Config.releaseUrl = routeToUrl
        h5Config.workUrl = routeToUrl
        h5Config.utUrl = routeToUrl
        navigation.addSerializableParam("applicationName", "JCZJ")
        navigation.addSerializableParam("isShowCommentDialog", true)
        navigation.addSerializableParam("H5Config", h5Config)
        navigation.openRouter()
    }

    private fun initCarInfo() {
        // Fills the car header from userAndCarInfo; null fields leave the views with null text.
        ImageLoaderUtils.displayIcon(findViewById<ConstraintLayout>(R.id.layout_car_info)
                .findViewById<ImageView>(R.id.iv_brand_logo), mQualityCheckMainModel?.userAndCarInfo?.carBrandUrl)

        findViewById<ConstraintLayout>(R.id.layout_car_info)
                .findViewById<TextView>(R.id.tv_vehicle).text = mQualityCheckMainModel?.userAndCarInfo?.vehicle

        findViewById<ConstraintLayout>(R.id.layout_car_info)
                .findViewById<TextView>(R.id.tv_saleName).text = mQualityCheckMainModel?.userAndCarInfo?.salesName

        findViewById<ConstraintLayout>(R.id.layout_car_info)
                .findViewById<TextView>(R.id.tv_carNo).text = mQualityCheckMainModel?.userAndCarInfo?.carPlate

        val totalMileage = mQualityCheckMainModel?.userAndCarInfo?.totalMileage
        // Missing mileage shows "暂无". Otherwise the unit is appended, so 12000 becomes "12000公里".
        if (CheckNull.checkNull(totalMileage)) {
            findViewById<ConstraintLayout>(R.id.layout_car_info)
                    .findViewById<TextView>(R.id.tv_Kilometers).text = "暂无"
        } else
            findViewById<ConstraintLayout>(R.id.layout_car_info)
                    .findViewById<TextView>(R.id.tv_Kilometers).text = "${totalMileage}公里"
    }

    fun takePhoto() {
        // Requests camera and storage access. If the user cancels, nothing happens.
        PermissionRequestHelper.requestCameraStorage(this, object : IPermissionCallBack {
            override fun onHasPermission() {
                // Guards against the -1 start value or a stale index after the list was reloaded
                // with fewer items.
                if (mSelectIndex in 0 until mShowItem.size) {
                    // 查询是否需要同时上传原图
                    FunctionOpenQueryHelper.getInstance().queryFunctionState("car_check_origin_resource_switch") {
                        openCaptureActivity(it)
                    }
                }
            }

            override fun onUserCancelPermission(vararg permission: String) {

            }
        })
    }

    private fun openCaptureActivity(isOpenOriginResource: Boolean) {
        // The flag is stored before the capture starts because the result only comes back later,
        // in onActivityResult.
        mIsOpenOriginResource = isOpenOriginResource
        val intent = Intent(this@QualityCheckMainActivityV4, TakeCaptureActivity::class.java)
        intent.putExtra("name", mShowItem[mSelectIndex].standardImageName)
        intent.putExtra("tap", -1)
        intent.putExtra("type", 9)
        intent.putExtra("needAlbum", false)
        intent.putExtra("needTechId", true)
        intent.putExtra("needOriginImage", isOpenOriginResource)
        intent.putExtra("recId", receiveId)
        // Request code 10001 is the one onActivityResult checks.
        startActivityForResult(intent, 10001)
    }

    fun getData() {
        // Records when the first data request starts, for the freeze-time measurement.
        if (mNeedAddTTiAnalysis) {
            mT0FrozePageEndTime = System.currentTimeMillis()
        }
        if (CheckNull.checkNull(receiveId) && intent.hasExtra("receiveId")) {
            receiveId = intent.getStringExtra("receiveId")
        }
        showLoadingView();
        // An empty receiveId is sent as "" rather than null.
        QualityCheckHelper.getInstance().getMainData(this@QualityCheckMainActivityV4, receiveId
                ?: "", { errorMsg: String? ->
            if (mNeedAddTTiAnalysis) {
                mT1FrozePageEndTime = System.currentTimeMillis()
            }
            triggerTTiAnalysis("/receiveCheck/qualityCheck", mTTIStartupTime, null)
            showToast(errorMsg)
            // The retry button calls getData again, which resets the loading view and refetches.
            failedLoadView("提示", "数据加载失败", "再试一次") { v: View ->
                getData()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }, { model: QualityCheckMainModel ->
            if (mNeedAddTTiAnalysis) {
                mT1FrozePageEndTime = System.currentTimeMillis()
            }
            triggerTTiAnalysis("/receiveCheck/qualityCheck", mTTIStartupTime, null)
            finishLoadView()
            mQualityCheckMainModel = model
            // Clearing first means a reload from retry or from the save callbacks replaces the
            // rows instead of adding duplicates.
            mShowItem.clear()
            // 获取展示数据
            model.checkStructs?.forEach { project ->
                (0 until project.checkItems.size).forEach {
                    // Only the first item of each project carries the project's display name. For
                    // example, projects with 3 and 2 items give 5 rows, and rows 0 and 3 hold the
                    // names.
                    if (it == 0) project.checkItems[it].parentDisplayName = project.displayName
                    mShowItem.add(project.checkItems[it])
                }
            }

            initCarInfo()
            mQualityCheckSubjectAdapter.setNewData(mShowItem)

            // The prompt appears only for an explicit false; null skips it. Choosing "放弃" closes
            // the screen.
            if (mQualityCheckMainModel?.hasBindOrder == false) {
                THDialogHelper.showDialog(this@QualityCheckMainActivityV4, "提示", "未关联到任何订单，确定要进行质检吗？",
                        "继续", { dialog -> dialog.dismiss() },
                        "放弃", { dialog ->
                    dialog.dismiss()
                    finishTransparent()
                })
            }
            // The cross quality-check reminder query runs only after main data is in place,
            // because it sends the checkId.
            if (null != mQualityCheckMainModel)
                getQualityCheckData()
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Handles the hardware back key the same way as the title-bar back button and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {// 返回键操作
            if (CheckNull.checkNotNull(mQualityCheckMainModel?.checkId)) {
                saveQualityCheck(true)
            } else {
                finishTransparent()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun permissionAllowed(code: Int, permission: Array<out String>?) {
        super.permissionAllowed(code, permission)
        // After the base class handles a permission grant, the capture flow restarts from the
        // beginning.
        takePhoto()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked. On cancel the paths are null, and both upload methods do
        // nothing for a null main path.
        super.onActivityResult(requestCode, resultCode, data)
        // 拍摄照片
        if (requestCode == 10001) {
            val exceptionLocalPath = data?.getStringExtra("photo_path")
            val originPath = data?.getStringExtra("origin_photo_path")
            if (mIsOpenOriginResource) {
                uploadTwoPic(exceptionLocalPath, originPath)
            } else {
                uploadPic(exceptionLocalPath)
            }
        }
    }

    private fun uploadTwoPic(exceptionLocalPath: String?, originPath: String?) {
        // Only the captured photo path is required; originPath may be null and is passed on as it
        // is.
        if (exceptionLocalPath != null) {
            if (mUploadDialog == null) {
                mUploadDialog = THLoadingTextProgress.getInstance(WeakReference<Activity>(this@QualityCheckMainActivityV4))
            }
            mUploadDialog?.setText("上传中", 0)
            mUploadDialog?.show()
            TuHuUpload.uploadTwoImages(exceptionLocalPath, originPath, UploadConfig.UploadBizType.shoporder, true, object : TuHuUpload.MultipleUploadListener {
                override fun onStart() {}
                override fun onProgress(progress: Long, max: Long) {
                    // The max > 0 check avoids dividing by zero. For example, 512 of 2048 bytes
                    // gives 25; min caps the shown value at 100.
                    if (mUploadDialog != null && max > 0) {
                        val progress = (progress * 100 / max).toInt()
                        runOnUiThread { mUploadDialog?.setText("上传中", min(progress, 100)) }
                    }
                }

                override fun onSuccess(result: TuHuUpload.MultipleUploadResult) {
                    // Listener callbacks are moved to the UI thread before touching the dialog,
                    // the list or the adapter.
                    runOnUiThread {
                        mUploadDialog?.let {
                            it.hideLoading()
                            mUploadDialog = null
                        }
                        val exceptionUrl = result.firstImageUrl
                        val originUrl = result.secondImageUrl
                        if (mIsOpenOriginResource) {
                            // When the original was requested, both URLs must be present for the
                            // item to get the photo. Otherwise only the first URL matters, and the
                            // second is stored as it is, possibly empty.
                            if (CheckNull.checkNotNull(exceptionUrl) && CheckNull.checkNotNull(originUrl)) {
                                handleSuccessUploadTwoPic(exceptionUrl, originUrl)
                            } else {
                                handleFailUploadTwoPic("部分上传成功，需要上传原图，上传失败")
                            }
                        } else {
                            if (CheckNull.checkNotNull(exceptionUrl)) {
                                handleSuccessUploadTwoPic(exceptionUrl, originUrl)
                            } else {
                                handleFailUploadTwoPic("部分上传成功，不需要上传原图，上传失败")
                            }
                        }
                        // Local capture files are deleted after the upload on both the success and
                        // the failure path.
                        if (!TextUtils.isEmpty(exceptionLocalPath)) {
                            FileUtils.deleteFileInWorkerThread(exceptionLocalPath, null)
                        }
                        if (!TextUtils.isEmpty(originPath)) {
                            FileUtils.deleteFileInWorkerThread(originPath, null)
                        }
                    }
                }

                override fun onFailed(errorMsg: String?) {
                    runOnUiThread {
                        mUploadDialog?.let {
                            it.hideLoading()
                            mUploadDialog = null
                        }
                        handleFailUploadTwoPic(errorMsg)
                        if (!TextUtils.isEmpty(exceptionLocalPath)) {
                            FileUtils.deleteFileInWorkerThread(exceptionLocalPath, null)
                        }
                        if (!TextUtils.isEmpty(originPath)) {
                            FileUtils.deleteFileInWorkerThread(originPath, null)
                        }
                    }
                }
            })
        }

    }

    private fun handleSuccessUploadTwoPic(exceptionUrl: String?, originUrl: String?) {
        onShowTrack("upload_two_picture", "上传成功")
        // Appends a "pic" resource holding both URLs to the selected item, re-checks completeness
        // and redraws only that row.
        val qualityCheckItemModel = mShowItem[mSelectIndex]
        val mediaResourceModel = QualityMediaResourceModel()
        mediaResourceModel.url = exceptionUrl
        mediaResourceModel.originUrl = originUrl
        mediaResourceModel.mediaType = "pic"
        qualityCheckItemModel.resourcesAndInit.add(mediaResourceModel)
        if (!qualityCheckItemModel.complete) {
            qualityCheckItemModel.complete = QualityCheckHelper.getInstance().judgeItemCompleteState(qualityCheckItemModel)
        }
        mQualityCheckSubjectAdapter.notifyItemChanged(mSelectIndex)
    }

    private fun handleFailUploadTwoPic(errorMsg: String?) {
        // Falls back to "上传失败" when the uploader gives no message.
        showToast(errorMsg ?: "上传失败")
        onShowTrack("upload_two_picture", "上传失败: $errorMsg")
    }

    private fun uploadPic(url: String?) {
        // A null path, for example from a cancelled capture, skips the upload and shows no
        // loading.
        if (url != null) {
            loading()
            QualityCheckHelper.getInstance().uploadImg(url, { _: String? ->
                showToast("上传失败")
                dismissLoading()
            }, { picUrl: String ->
                val qualityCheckItemModel = mShowItem[mSelectIndex]
                dismissLoading()
                val mediaResourceModel = QualityMediaResourceModel()
                mediaResourceModel.url = picUrl
                mediaResourceModel.mediaType = "pic"
                qualityCheckItemModel.resourcesAndInit.add(mediaResourceModel)
                if (!qualityCheckItemModel.complete) {
                    qualityCheckItemModel.complete = QualityCheckHelper.getInstance().judgeItemCompleteState(qualityCheckItemModel)
                }
                mQualityCheckSubjectAdapter.notifyItemChanged(mSelectIndex)
            })
        }
    }

    /**
     * 查询质检流程弹窗
     */
    fun getQualityCheckData() {
        // Queries the cross quality-check reminders with a loading indicator. A non-empty list
        // opens the reminder dialog; an empty list or null shows nothing.
        THHttpPlatFormRequest.builder<List<CrossQualityCheckInfoModel>>(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.check_car_quality_get_quality_popups))
                .loading(true)
                .response(object : THHttpPlatFormResponse<List<CrossQualityCheckInfoModel>?>() {
                    override fun success(respInfo: List<CrossQualityCheckInfoModel>?) {
                        if (respInfo != null && respInfo.isNotEmpty()) {
                            val dialog = CrossQualityCheckRemindDialog.newInstance()
                            mQualityCheckMainModel?.let {
                                val checkId = it.checkId
                                // Dialog data is only set when a checkId exists, but the dialog is
                                // shown either way.
                                checkId?.let { it1 ->
                                    dialog.setData(this@QualityCheckMainActivityV4, it1, "quality", respInfo)
                                }
                            }
                            dialog.setCallBackListener(object : CrossQualityCheckCallBackListener {
                                override fun doSaveCheckPerson() {
                                }
                            })
                            dialog.show()
                        }

                    }

                    override fun failed(code: Int, errorMessage: String, data: String) {
                        ToastUtil.getInstance().showShort(this@QualityCheckMainActivityV4, errorMessage)
                    }
                }).build().get(JSONObject().apply {
                    // checkId is left out when it is null or blank, while type is always
                    // "quality".
                    if (!mQualityCheckMainModel?.checkId.isNullOrBlank()) {
                        this["checkId"] = mQualityCheckMainModel?.checkId.toString()
                    }
                    this["type"] = "quality"
                })
    }

    private fun checkShowDriveLicence() {
        val service = THServiceManager.get(IBusinessCheckCarService::class.java)
        val param = JSONObject()
        // qcId is only added when the check-car service is registered; recId may be null.
        if (null != service) param["qcId"] = "${service!!.getEmployeeId()}"
        param["recId"] = receiveId
        THHttpPlatFormRequest.builder<Boolean>(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.check_car_quality_get_quality_tips))
                .response(object : THHttpPlatFormResponse<Boolean?>() {
                    override fun success(result: Boolean?) {
                        // Only a true result shows the tip; false or null leave its visibility
                        // unchanged.
                        if (true == result) {
                            findViewById<LinearLayout>(R.id.ll_driving_license_tip).visibility = View.VISIBLE
                        }
                    }

                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                        findViewById<LinearLayout>(R.id.ll_driving_license_tip).visibility = View.GONE
                    }
                }).build().get(param)
    }

    private fun showAlert(hasChange: Boolean?) {
        // Nothing is shown unless hasChange is exactly true.
        if (hasChange == true) {
            val it = QualityCheckDialog.newInstance(applicationContext, true)
            val dialog = it.setKnownTireChange(object : QualityCheckDialog.HasKnownTireChange {
                override fun hasKnown() {
                    // Once the user confirms, the check state is updated. Both callbacks dismiss
                    // the dialog, and the second one also shows its message when it is not empty.
                    QualityCheckHelper.getInstance().updateState(mQualityCheckMainModel?.checkId, this@QualityCheckMainActivityV4, { errorMsg: String? ->
                        it.dismissAllowingStateLoss()
                    }, { errorMsg: String ->
                        it.dismissAllowingStateLoss()
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.getInstance().showCommonToast(this@QualityCheckMainActivityV4, errorMsg)
                        }
                    })
                }
            })
            dialog.show("QualityCheckMainActivityV4", supportFragmentManager)
        }
    }

}
