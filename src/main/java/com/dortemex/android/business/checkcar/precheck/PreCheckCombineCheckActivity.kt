/*
 * Shows one pre-check step's child items in a list and lets the user scan or view a VIN, take or
 * preview a dashboard photo, and save the step. getData loads the step by the checkId and stepId
 * extras and builds the adapter. Each row click stores its item in mSelectItem, and later activity
 * results and upload callbacks write VIN text and image URLs into that same item. Saving checks
 * CarMileage rows against the last mileage first. mDataChange is set by EventBus DATA_CHANGE
 * events or a VIN result, and decides whether leaving asks to save.
 */
package com.dortemex.android.business.checkcar.precheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dortemex.android.business.base.eventmodel.BaseEvent
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper
import com.dortemex.android.business.base.toolkit.TitleBarViewController
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.adapter.PreCheckCombineCheckAdapter
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.FastClickUtils
import com.dortemex.android.lib.util.InputMethodUtils
import com.dortemex.android.lib.util.android.CustomUtils
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.lib.widget.recyclerview.Decoration
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration
import com.dortemex.android.platform.takephoto.TakeCaptureActivity
import com.dortemex.android.platform.takephoto.util.PhotoUtil
import com.dortemex.android.platform.tool.PreviewPicActivity
import com.dortemex.android.platform.tool.model.ViewPicCommonModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @ClassName PreCheckCombineCheckActivity
 * Description 预检合并检测明细页面
 */
class PreCheckCombineCheckActivity : TuhuShopBaseActivity() {

    private val mTitleBarViewController: TitleBarViewController by lazy { TitleBarViewController(findViewById(R.id.title_bar)) }
    /**
     * Set to true by DATA_CHANGE events and by a VIN result; nothing here resets it to false.
     * goBack reads it to choose between the save-confirm dialog and a plain finish.
     */
    private var mDataChange = false

    /**
     * Stays null until getData's callback delivers a non-null children list, so every null-safe
     * call on it does nothing before then.
     */
    internal var mPreCheckCombineCheckAdapter: PreCheckCombineCheckAdapter? = null
    /**
     * The row that was clicked last. Activity results and upload callbacks change this item, so it
     * must be set before the scanner or camera is launched.
     */
    internal var mSelectItem: PreCheckItemModel? = null

    override fun onCreate(saveBundle: Bundle?) {
        super.onCreate(saveBundle)
        setContentView(R.layout.activity_pre_check_v2_combine_check)
        // Paired with unregister in onDestroy; changeDataEvent receives events only while
        // registered.
        EventBus.getDefault().register(this)
        initTitleBar()
        // Runs after initTitleBar because its callback writes the title text.
        getData()
    }

    private fun initTitleBar() {
        mTitleBarViewController.ll_back.visibility = View.VISIBLE
        mTitleBarViewController.ll_back.setOnClickListener {
            goBack()
        }
        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white)
    }

    /**
     * Shared by the title-bar back button and the hardware back key.
     */
    private fun goBack() {
        if (mDataChange) {
            PreCheckHelper.getInstance().saveConfirmDialog(this)
        } else {
            finishTransparent()
        }
    }

    private fun getData() {
        // The callback gets the step model: its displayName becomes the title and its children
        // feed the list. If children is null, no adapter is built and the save button does
        // nothing.
        PreCheckHelper.getInstance().getItemData(this, intent.getStringExtra("checkId"), intent.getStringExtra("stepId")) {
            mTitleBarViewController.title.text = it.displayName
            it.children?.let { list ->
                findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
                mPreCheckCombineCheckAdapter = PreCheckCombineCheckAdapter(list)
                mPreCheckCombineCheckAdapter?.setOnItemChildClickListener { _, view, position ->
                    mSelectItem = mPreCheckCombineCheckAdapter?.data?.get(position)
                    when (view.id) {
                        R.id.iv_vin -> {
                            // Only the scan branch is guarded against fast double clicks.
                            if (!FastClickUtils.isFastDoubleClick()) {
                                val bundle = Bundle()
                                //是否是预检vin码扫码流程
                                bundle.putBoolean("isPreCheck", true)
                                bundle.putString("recId", intent.getStringExtra("recId"))
                                // The scanner and the VIN result page both use VIN_CODE, so both
                                // come back through the VIN_CODE branch of onActivityResult.
                                RouterHelper.goActivityByRouterWithBundle(this, "/selectCar/vINBeginScan", bundle, VIN_CODE)
                                openTransparent()
                            }
                        }
                        R.id.tv_vin_result -> {
                            val bundle = Bundle()
                            //不再去搜索车型
                            bundle.putString("vinCode", mSelectItem?.options?.firstOrNull()?.textValue)
                            bundle.putBoolean("needSearch", false)
                            RouterHelper.goActivityByRouterWithBundle(this, "/selectCar/WelcomingVinSearch", bundle, VIN_CODE)
                            openTransparent()
                        }
                        R.id.iv_dashboard_takephoto,
                        R.id.tv_dashboard_takephoto -> {
                            // Asks for camera and storage permission before takePhoto; cancelling
                            // does nothing.
                            PermissionRequestHelper.requestCameraStorage(this, object : IPermissionCallBack {
                                override fun onHasPermission() {
                                    takePhoto()
                                }

                                override fun onUserCancelPermission(vararg permission: String) {

                                }
                            })
                        }
                        R.id.iv_dashboard_photo -> {
                            // Turns the selected item's image URLs into preview models; the list
                            // is empty when imgs is null.
                            val pics = ArrayList<ViewPicCommonModel>()
                            mSelectItem?.imgs?.forEach {
                                val model = ViewPicCommonModel()
                                model.setUrl(it.url)
                                pics.add(model)
                            }
                            // This local intent shadows the activity's intent within this branch
                            // only.
                            val intent = Intent(this, PreviewPicActivity::class.java)
                            intent.putExtra("pics", pics)
                            startActivity(intent)
                            openTransparent()
                        }
                    }
                }
                findViewById<RecyclerView>(R.id.recyclerView).adapter = mPreCheckCombineCheckAdapter
                findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(XSpacesItemDecoration(8f, Decoration.TOP))
                mPreCheckCombineCheckAdapter?.notifyDataSetChanged()
            }
            // Set even when children was null, in which case the adapter is null and the click
            // does nothing.
            findViewById<QMUIRoundButton>(R.id.qrb_save).setOnClickListener {
                mPreCheckCombineCheckAdapter?.let { check ->
                    for (model in check.data) {
                        // Only rows whose keyName is CarMileage are checked; other rows go
                        // straight to the save below.
                        if ("CarMileage" == model.keyName) {
                            var selectText: String? = null
                            // Keeps the last chosen option whose text is not blank. For example,
                            // chosen options "120" then "" leave selectText as "120".
                            model.options?.forEach { option ->
                                if (option.chosen) {
                                    val text = option.textValue?.takeIf { txt ->
                                        txt.isNotBlank()
                                    }
                                    if (text != null) {
                                        selectText = text
                                    }
                                }
                            }
                            // A null, blank or unparsable lastMileage counts as 0.0.
                            val lastValue = try {
                                model.lastMileage?.takeIf { it.isNotBlank() }?.toDouble() ?: 0.0
                            } catch (e: NumberFormatException) {
                                0.0
                            }
                            // With no chosen text the current value is 0.0. With lastMileage
                            // "15000" and chosen "12000", 15000 > 12000 opens the dialog; a chosen
                            // "15000" is not lower and passes.
                            val selectValue = selectText?.toDouble() ?: 0.0
                            if (lastValue > selectValue) {
                                //本次里程数比上次少,弹窗提示
                                val builder = QMUIDialog.MessageDialogBuilder(this)
                                // The warning text comes from the row's own tips field.
                                builder.setMessage(model.tips)
                                builder.addAction("取消") { dialog, _ -> dialog.dismiss() }
                                builder.addAction("确定") { dialog, _ ->
                                    dialog.dismiss()
                                    // Confirming saves the same data as the normal path, then
                                    // closes the page.
                                    PreCheckHelper.getInstance().savePreCheck(this, check.data, intent.getStringExtra("checkId") ?: "", intent.getStringExtra("stepId")?: "", intent.getStringExtra("recId")?: "") {
                                        finishTransparent()
                                    }
                                }
                                builder.create().show()
                                // Leaves the click handler so the save below is skipped; the first
                                // CarMileage row with a lower value opens the dialog and stops the
                                // loop.
                                return@setOnClickListener
                            }
                        }
                    }
                    // Reached only when no CarMileage row is lower than its last mileage; missing
                    // extras are sent as empty strings.
                    PreCheckHelper.getInstance().savePreCheck(this, check.data, intent.getStringExtra("checkId") ?: "", intent.getStringExtra("stepId")?: "", intent.getStringExtra("recId")?: "") {
                        finishTransparent()
                    }
                }
            }
        }
    }

    /**
     * 拍照
     *
     */
    private var photoUtil: PhotoUtil? = null
    /**
     * Reached from the permission callback in the click handler and from permissionAllowed with
     * code 5.
     */
    internal fun takePhoto() {
        //隐藏软键盘再去拍照
        InputMethodUtils.hideSoftInput(this, findViewById(R.id.recyclerView))
        // When the function_use_sys_camera flag is off, the in-app TakeCaptureActivity opens and
        // returns under TAKE_PHOTO; when it is on, PhotoUtil handles capture.
        FunctionOpenQueryHelper.getInstance().queryFunctionState("function_use_sys_camera") { functionOn ->
            if (!functionOn) {
                val intent = Intent(this, TakeCaptureActivity::class.java)
                intent.putExtra("name", "仪表盘")
                intent.putExtra("needAlbum", false)
                intent.putExtra("needLight", false)
                intent.putExtra("needWater", true)
                intent.putExtra("needTechId", true)
                intent.putExtra("recId", this@PreCheckCombineCheckActivity.intent.getStringExtra("recId"))
                intent.putExtra("type", 2) //仪表盘类型
                startActivityForResult(intent, TAKE_PHOTO)
            } else {
                // PhotoUtil is built once and reused, while its two callbacks are assigned again
                // on every call.
                if (photoUtil == null) {
                    photoUtil = PhotoUtil(this, "arrive").apply {
                        editType = 1
                        setNeedWaterTime(true)
                        setNeedTechId(true)
                        setRecId(intent.getStringExtra("recId"))
                        isSaveResourceToLibrary = false
                    }
                }
                // A non-empty path is uploaded. On success the selected item's images are cleared
                // and replaced by the one uploaded URL, and the list is refreshed.
                photoUtil?.takePhotoCallBack = TakeCaptureActivity.TakePhotoCallBack { path, _ ->
                    if (!TextUtils.isEmpty(path)) {
                        loading()
                        PreCheckHelper.getInstance().uploadImg(path,{
                            dismissLoading()
                            showToast("上传失败")
                        }){
                            dismissLoading()
                            if (CheckNull.checkNull(mSelectItem?.imgs)) {
                                mSelectItem?.imgs = ArrayList()
                            } else {
                                mSelectItem?.imgs?.clear()
                            }
                            mSelectItem?.imgs!!.add(
                                PreCheckItemModel.ImgModel().apply {
                                    this.url = it
                                }
                            )
                            mPreCheckCombineCheckAdapter?.notifyDataSetChanged()
                        }
                    }
                }
                // checkCameraPermission starts the flow, and once permission is granted the
                // callback runs photoUtil's takePhoto.
                photoUtil?.permissionAllowedCallBack = PhotoUtil.PermissionAllowedCallBack { photoUtil?.takePhoto() }
                photoUtil?.checkCameraPermission()
            }
        }
    }

    /**
     * 修改数据的event
     *
     * @param event
     */
    @Subscribe
    fun changeDataEvent(event: BaseEvent) {
        // Events with any other code are ignored.
        if (event.code == PreCheckHelper.DATA_CHANGE) {
            mDataChange = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data skips both branches, but code 8001 is still forwarded below.
        if (data != null) {
            when (requestCode) {
                //vin码
                VIN_CODE -> {
                    val vin = data.getStringExtra("vin")
                    // Writes the scanned VIN into the first option, which is what the VIN result
                    // click reads back; a missing extra writes null.
                    mSelectItem?.options?.firstOrNull()?.textValue = vin
                    // The VIN image is added to the existing images instead of replacing them, and
                    // a failed upload is only logged.
                    data.getStringExtra("vinImg")?.let { url ->
                        PreCheckHelper.getInstance().uploadImg(url,{
                            LogUtil.d("上传失败")
                        }) {
                            if (CheckNull.checkNull(mSelectItem?.imgs)) {
                                mSelectItem?.imgs = ArrayList()
                            }
                            mSelectItem?.imgs!!.add(
                                PreCheckItemModel.ImgModel().apply {
                                    this.url = it
                                }
                            )
                        }
                    }
                    // A VIN result counts as a change, so leaving afterwards shows the
                    // save-confirm dialog.
                    mDataChange = true
                    mPreCheckCombineCheckAdapter?.notifyDataSetChanged()
                }
                //拍摄仪表盘
                TAKE_PHOTO -> {
                    // Uses the same replace-with-one-image logic as the PhotoUtil path, reading
                    // the file path from photo_path.
                    data.getStringExtra("photo_path")?.let { path ->
                        loading()
                        PreCheckHelper.getInstance().uploadImg(path,{
                            dismissLoading()
                            showToast("上传失败")
                        }) {
                            dismissLoading()
                            if (CheckNull.checkNull(mSelectItem?.imgs)) {
                                mSelectItem?.imgs = ArrayList()
                            } else {
                                mSelectItem?.imgs?.clear()
                            }
                            mSelectItem?.imgs!!.add(
                                PreCheckItemModel.ImgModel().apply {
                                    this.url = it
                                }
                            )
                            mPreCheckCombineCheckAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        // Forwarded to photoUtil even when data is null.
        if (requestCode == 8001) {
            photoUtil?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun permissionAllowed(requestCode: Int, permissions: Array<String>?) {
        when (requestCode) {
            // Code 4 is passed to photoUtil; codes other than 4 and 5 are ignored.
            4 -> photoUtil?.onPermissionAllowed()
            5 ->
                //拍仪表盘
                takePhoto()
            else -> {
            }
        }
    }

    /**
     * The back key takes the same path as the title-bar back button. The back event is consumed
     * here, and other keys are passed on to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Request codes matched in onActivityResult: VIN_CODE for both VIN pages and TAKE_PHOTO
         * for the in-app camera.
         */
        private const val VIN_CODE = 9090
        private const val TAKE_PHOTO = 9098

        /**
         * Puts the checkId, stepId and recId extras that the page reads when loading, scanning,
         * taking photos and saving; a null activity starts nothing.
         */
        fun startActivity(activity: Activity?, checkId: String, stepId: String, recId: String) {
            activity?.startActivity(Intent(activity, PreCheckCombineCheckActivity::class.java).putExtra("checkId", checkId).putExtra("stepId", stepId).putExtra("recId", recId))
            CustomUtils.openTransparent(activity)
        }
    }
}
