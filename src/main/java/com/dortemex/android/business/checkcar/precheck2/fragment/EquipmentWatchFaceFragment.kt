/*
 * Runs one dashboard pre-check step: updateItemContent builds a PreCheckCombineCheckAdapterV2 over
 * the item's children and routes row clicks to VIN scan, VIN editing, photo capture or photo
 * preview. A click stores the row in mSelectItem, and later upload callbacks and onResult write
 * into that row, so the last clicked row receives every async result. Photos are uploaded through
 * PreCheckHelper; when IoT recognition is on, the DashboardImage photo also requests an AI
 * recognition id, which saveCheck uses to compare the entered mileage with the recognized one.
 * initViews must run before takePhoto, and updateItemContent before saveCheck, or those calls do
 * nothing.
 */
package com.dortemex.android.business.checkcar.precheck2.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.config.CheckCarInit
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckOptionModel
import com.dortemex.android.business.checkcar.precheck2.adapter.PreCheckCombineCheckAdapterV2
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.StringUtil
import com.dortemex.android.lib.util.ToastUtil
import com.dortemex.android.lib.util.android.CustomUtils
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.lib.util.transfer.JKMsgBus
import com.dortemex.android.platform.dialog.THDialogHelper
import com.dortemex.android.platform.takephoto.util.PhotoUtil
import com.dortemex.android.platform.tool.PreviewPicActivity
import com.dortemex.android.platform.tool.model.ViewPicCommonModel

/**
 * <decription>
 *      仪表盘
 * </decription>
 */

class EquipmentWatchFaceFragment : PreCheckBaseFragment() {
    /**
     * Stays null until updateItemContent gets an item with non-null children; while null,
     * saveCheck neither saves nor calls saveBack.
     */
    var mPreCheckCombineCheckAdapterV2: PreCheckCombineCheckAdapterV2? = null
    /**
     * The row last clicked; upload callbacks read it when they finish, so clicking another row
     * before an upload ends sends the image there.
     */
    var mSelectItem: PreCheckItemModel? = null
    /**
     * Region sent to the VIN edit page; replaced by the region returned when the edit page reports
     * no success.
     */
    private var mPlateNoRegion: String? = null
    /**
     * Built in initViews; takePhoto and the 8001–8003 results do nothing while it is null.
     */
    private var mPhotoUtil: PhotoUtil? = null
    private var mRecId: String? = null
    /**
     * Becomes "" when the recognition request fails and the returned id when it succeeds;
     * saveCheck compares mileage only if CheckNull.checkNotNull accepts this value.
     */
    private var mAiImageRecognitionId: String? = null

    /**
     * Copied from the item on every updateItemContent, false when the item is null.
     */
    var mOpenIotRecognition = false


    companion object {
        /**
         * Matched in onResult; a successful result sets the VIN and optional photo, and a
         * non-success result reopens the VIN page with a new region.
         */
        private const val EDIT_VIN_CODE = 30001
        /**
         * Request code passed to the router by openVinEditPage and matched by onResult's first
         * branch.
         */
        private const val VIN_CODE = 9090
        fun newInstance(): EquipmentWatchFaceFragment {
            val args = Bundle()
            return EquipmentWatchFaceFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Delegates with an empty plate region.
     */
    override fun updateItemContent(itemModel: PreCheckItemModel?, stepId: String?, checkId: String, recId: String?) {
        updateItemContent(itemModel, stepId, checkId, recId, "")
    }

    /**
     * The three fields are assigned before the null checks, so a null item still resets the rec
     * id, region and IoT flag, but the previous adapter stays in place.
     */
    override fun updateItemContent(itemModel: PreCheckItemModel?, stepId: String?, checkId: String, recId: String?, plateNoRegion: String?) {
        mRecId = recId
        mPlateNoRegion = plateNoRegion
        mOpenIotRecognition = itemModel?.openIotRecognition ?: false
        val parentModel = itemModel ?: return
        val children = parentModel.children ?: return
        val checkAdapter = PreCheckCombineCheckAdapterV2(children)
        mPreCheckCombineCheckAdapterV2 = checkAdapter
        checkAdapter.setOnItemChildClickListener { _, view, position ->
            mSelectItem = checkAdapter.data[position]
            val viewId = view.id
            when (viewId) {
                R.id.ivVin -> {//扫描vin
                    JKMsgBus.getInstance().post("check_car", "vin_scan", "")
                }
                R.id.tvVin -> {
                    // The edit page opens only when the row's first option already has a text
                    // value.
                    if (CheckNull.checkNotNull(mSelectItem?.options?.firstOrNull()?.textValue)) {
                        val vinCode = mSelectItem?.options?.firstOrNull()?.textValue.toString()
                        openVinEditPage(vinCode, mPlateNoRegion)
                    }
                }
                R.id.ivTakePhoto -> {
                    // activity!! throws if the fragment is detached; a declined permission does
                    // nothing.
                    PermissionRequestHelper.requestCameraStorage(activity!!, object : IPermissionCallBack {
                        override fun onHasPermission() {
                            takePhoto()
                        }

                        override fun onUserCancelPermission(vararg permission: String) {
                        }
                    })
                }
                R.id.tvPhotoStatus -> {
                    // Every image of the clicked row goes into the preview list, in stored order.
                    val viewPics = arrayListOf<ViewPicCommonModel>()
                    mSelectItem?.imgs?.forEach {
                        val model = ViewPicCommonModel()
                        model.setUrl(it.url)
                        viewPics.add(model)
                    }
                    val intent = Intent(activity, PreviewPicActivity::class.java)
                    intent.putExtra("pics", viewPics)
                    startActivity(intent)
                    CustomUtils.openTransparent(activity)
                }
            }
        }
        // view!! requires the fragment's view to exist; the RecyclerView's layout manager was set
        // in initViews.
        view!!.findViewById<RecyclerView?>(R.id.rvCheck)?.let {
            it.adapter = mPreCheckCombineCheckAdapterV2
        }
        checkAdapter.notifyDataSetChanged()
    }


    /**
     * Reconfigures the shared PhotoUtil on every call and asks it for the camera permission; the
     * take-photo callback set afterwards uploads the captured path and shows the loading dialog
     * until the upload ends.
     */
    fun takePhoto() {
        mPhotoUtil?.let {
            it.editType = 1
            it.setNeedWaterTime(true)
            it.setNeedTechId(true)
            it.setRecId(mRecId)
            //设置是否自动保存图片到相册
            it.setSaveResourceToLibrary(false)
            //拍照及上传图片
            it.setPermissionAllowedCallBack { mPhotoUtil?.takePhoto() }
            it.checkCameraPermission()
            //图片路径回传
            it.setTakePhotoCallBack { picUrl, _ ->
                if (!TextUtils.isEmpty(picUrl)) {
                    // An empty path skips the upload and leaves the loading dialog hidden.
                    loading()
                    PreCheckHelper.getInstance().uploadImg(picUrl,
                            {
                                dismissLoading()
                                showToast("上传失败")
                            },
                            { url ->
                                dismissLoading()
                                val model = mSelectItem
                                // A successful upload replaces the row's images, either with a new
                                // list or by clearing the old one, so after this path the row
                                // holds exactly one photo.
                                if (CheckNull.checkNull(model?.imgs)) {
                                    model?.imgs = ArrayList<PreCheckItemModel.ImgModel>()
                                } else {
                                    mSelectItem?.imgs?.clear()
                                }
                                val imgModel = PreCheckItemModel.ImgModel()
                                // The recognition id is requested only for the row keyed
                                // DashboardImage, and only when the step enables IoT recognition.
                                if (mOpenIotRecognition) {
                                    if ("DashboardImage" == mSelectItem?.keyName) {
                                        //调用ai识别接口，获取识别id
                                        getAiImageRecognitionId(url)
                                    }
                                }
                                imgModel.url = url
                                mSelectItem?.imgs?.add(imgModel)
                                //刷新
                                mPreCheckCombineCheckAdapterV2?.notifyDataSetChanged()
                            })
                }
            }
        }
    }


    /**
     * ai识别，获取识别id
     */
    fun getAiImageRecognitionId(url: String) {
        // Sends the rec id, the selected row's serial number and the uploaded url; the outcome is
        // stored only in mAiImageRecognitionId.
        PreCheckHelper.getInstance().getAiImageRecognitionId(activity, mRecId, mSelectItem?.serialNumber, url, {
            mAiImageRecognitionId = ""
        }, {
            mAiImageRecognitionId=it
        })
    }


    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            VIN_CODE -> {
                if (resultCode == Activity.RESULT_OK) {//车架号作结
                    // The returned VIN goes into the first option of the selected row, and is null
                    // when the extra is missing.
                    val vin = data?.getStringExtra("vin")
                    mSelectItem?.options?.firstOrNull()?.textValue= vin
                    val imgPath = data?.getStringExtra("vinImg")
                    if (imgPath != null) {
                        // The VIN photo is appended to the row's images, unlike takePhoto which
                        // replaces them; a failed upload is only logged.
                        PreCheckHelper.getInstance().uploadImg(imgPath, {
                            LogUtil.d("上传失败")
                        }, { url ->
                            val model = mSelectItem
                            if (CheckNull.checkNull(model?.imgs)) {
                                model?.imgs = arrayListOf<PreCheckItemModel.ImgModel>()
                            }
                            val imgModel = PreCheckItemModel.ImgModel()
                            imgModel.url = url
                            mSelectItem?.imgs!!.add(imgModel)
                        })
                        //刷新
                        mPreCheckCombineCheckAdapterV2?.notifyDataSetChanged()
                    }
                }
            }
            EDIT_VIN_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A result without success=true reopens the VIN page using the region the page
                    // sent back.
                    if (data?.getBooleanExtra("success", false) == true) {
                        val vin = data.getStringExtra("result")
                        val type = data.getStringExtra("type")
                        val picUrl = data.getStringExtra("picUrl")
                        // An empty VIN shows a toast and stops, so neither the VIN nor the photo
                        // is stored.
                        if (TextUtils.isEmpty(vin)) {
                            ToastUtil.getInstance().showCenterToast(context, "没有识别到结果")
                            return
                        }
                        // Only type "2" stores the VIN and uploads its photo; other types are
                        // ignored.
                        if (TextUtils.equals(type, "2")) {
                            //车架号识别结果
                            mSelectItem?.options?.firstOrNull()?.textValue = vin
                            if (picUrl != null) {
                                PreCheckHelper.getInstance().uploadImg(picUrl, {
                                    LogUtil.d("上传失败")
                                }, { url ->
                                    val model = mSelectItem
                                    if (CheckNull.checkNull(model?.imgs)) {
                                        model?.imgs = ArrayList<PreCheckItemModel.ImgModel>()
                                    }
                                    val imgModel = PreCheckItemModel.ImgModel()
                                    imgModel.url = url
                                    mSelectItem?.imgs!!.add(imgModel)
                                })
                                mPreCheckCombineCheckAdapterV2?.notifyDataSetChanged()
                            }
                        }
                    } else {
                        val plateNoRegion = data?.getStringExtra("mPlateNoRegion")
                        mPlateNoRegion = plateNoRegion
                        openVinEditPage("", mPlateNoRegion)
                    }
                }
            }
            // Request codes 8001–8003 are passed straight to PhotoUtil.
            8001, 8002, 8003 -> mPhotoUtil?.onActivityResult(requestCode, resultCode, data)
        }

    }


    /**
     * Left empty, so this step adds no content check of its own.
     */
    override fun checkContent() {
    }

    /**
     * Scans the adapter rows for CarMileage and takes the last chosen option whose text is not
     * blank; non-numeric text parses to 0, so "12a" becomes mileage 0 while no such option leaves
     * mileage null. All saves use step type 2 and call saveBack only after the save returns.
     */
    override fun saveCheck(checkId: String, stepId: String, recId: String, saveBack: () -> Unit) {
        mPreCheckCombineCheckAdapterV2?.let { adapter ->
            adapter.data.forEach { child ->
                if ("CarMileage" == child.keyName) {
                    var mileage: Long? = null
                    var mileageOption: PreCheckOptionModel? = null
                    var mileageText: String? = null
                    val options = child.options
                    if (options != null) {
                        for (option in options) {
                            if (option.chosen && !option.textValue.isNullOrBlank()) {
                                mileageOption = option
                                mileageText = option.textValue
                            }
                        }
                    }
                    if (mileageText != null) {
                        mileage = try {
                            mileageText.toLong()
                        } catch (e: Exception) {
                            0L
                        }
                    }

                    //如果开启了iot识别
                    if (mOpenIotRecognition && mileage != null && CheckNull.checkNotNull(mAiImageRecognitionId)) {
                        // A failed or timed-out request still saves the entered data.
                        PreCheckHelper.getInstance().getAiImageRecognitionResult(activity, mAiImageRecognitionId, mileage!!, {
                            //网络请求失败或者超时
                            PreCheckHelper.getInstance().savePreCheck(activity, adapter.data, checkId, stepId, 2, recId) {
                                saveBack()
                            }
                        }, {
                            it?.let {
                                // The recognized mileage defaults to 0 when missing.
                                val m = it.mileage ?: 0
                                // On "error" the dialog lists both values: "替换" writes the
                                // recognized value into the chosen option before saving, and "忽略"
                                // saves the entered value unchanged.
                                if ("error" == it.result) {//iot识别失败
                                    val sb = StringBuilder()
                                    sb.append("录入的公里数：").append(StringUtil.formatNumDisplay(mileage.toString())).append("\n")
                                    sb.append("识别到的公里数：").append(StringUtil.formatNumDisplay(m.toString()))
                                    THDialogHelper.showDialog(activity, "识别到公里数", sb, "替换", { dialog ->
                                        dialog.dismiss()
                                        mileageOption?.textValue = m.toString()
                                        PreCheckHelper.getInstance().savePreCheck(activity, adapter.data, checkId, stepId, 2, recId) {
                                            saveBack()
                                        }
                                    }, "忽略", { dialog ->
                                        dialog.dismiss()
                                        PreCheckHelper.getInstance().savePreCheck(activity, adapter.data, checkId, stepId, 2, recId) {
                                            saveBack()
                                        }
                                    })
                                } else {
                                    PreCheckHelper.getInstance().savePreCheck(activity, adapter.data, checkId, stepId, 2, recId) {
                                        saveBack()
                                    }
                                }
                            }
                        })
                        // Returns at once, so the interval check and the plain save at the end
                        // never run on this path.
                        return
                    }
                    // Without a previous mileage, no deviation check is made.
                    if (mileage != null && child.latestMileage != null) {
                        // Either direction counts: with a previous mileage of 10000, an entered
                        // 15500 and an interval of 5000, the gap is 5500 ≥ 5000, so the dialog
                        // appears. A null interval throws here.
                        if (mileage!! - child.latestMileage!! >= child.mileageCheckInterval!! || child.latestMileage!! - mileage!! >= child.mileageCheckInterval!!) {
                            val latestMileage = StringUtil.formatNumDisplay(child.latestMileage!!.toString() + "")
                            val mileageStr = StringUtil.formatNumDisplay(mileage.toString() + "")
                            val sb = StringBuilder()
                            sb.append("上次公里数(KM)：").append(latestMileage).append("\n")
                            sb.append("录入公里数(KM)：").append(mileageStr)
                            // "提交" saves, while "取消" only closes the dialog, so saveBack is not
                            // called and the user stays on the step.
                            THDialogHelper.showDialog(activity, "公里数偏差较大是否继续提交？", sb, "提交", { dialog ->
                                dialog.dismiss()
                                PreCheckHelper.getInstance().savePreCheck(activity, adapter.data, checkId, stepId, 2, recId) {
                                    saveBack()
                                }
                            }, "取消", { dialog ->
                                dialog.dismiss()
                            })
                            // Returns so that the plain save below cannot run while the dialog is
                            // open.
                            return
                        }
                    }
                }
            }
            //一般情况下，直接保存
            PreCheckHelper.getInstance().savePreCheck(activity, adapter.data, checkId, stepId, 2, recId) {
                saveBack()
            }
        }
    }

    override fun onDestroyView() {
        // The adapter is detached before the view is torn down, so the RecyclerView no longer
        // holds it.
        view!!.findViewById<RecyclerView>(R.id.rvCheck).adapter = null
        super.onDestroyView()
    }


    override fun initViews(context: Context?, rootView: View?) {
        // Reads the fragment's view, not the rootView argument, so the view must already be
        // attached.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.rvCheck)
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        // Creates the PhotoUtil that takePhoto and the 8001–8003 results depend on.
        mPhotoUtil = PhotoUtil(parentActivity, "other")
    }

    override fun bindListener() {

    }

    override fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.business_checkecar_fragment_watch_face

    /**
     * On app channel 0 it shows the configured dialog as non-cancelable, unless it is missing or
     * already showing; other channels use the base dialog.
     */
    override fun loading() {
        if (CheckCarInit.getInstance().appChannel == 0) {
            val dialog = progressDialog
            dialog?.setCancelable(false)
            if (dialog != null && !dialog.isShowing) {
                dialog.show()
            }
        } else {
            super.loading()
        }
    }

    override fun dismissLoading() {
        if (CheckCarInit.getInstance().appChannel == 0) {
            // Skips dismissal when the activity is gone or finishing, so a late upload callback
            // cannot dismiss on a dead window.
            if (activity == null || activity!!.isFinishing) {
                return
            }
            val progressDialog = progressDialog
            if (progressDialog != null && progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        } else {
            super.dismissLoading()
        }
    }

    /**
     * Opens the VIN search page with searching turned off; the region is sent only when non-null,
     * and the result returns under VIN_CODE.
     */
    private fun openVinEditPage(vinCode: String = "", plateNoRegion: String?) {
        val bundle = Bundle()
        bundle.putString("vinCode", vinCode)
        if (plateNoRegion != null) {
            bundle.putString("plateNoRegion", plateNoRegion)
        }
        bundle.putBoolean("needSearch", false)
        RouterHelper.goActivityByRouterWithBundle(activity, "/selectCar/WelcomingVinSearch", bundle, VIN_CODE)
        openTransparent()
    }


    /**
     * Created on first use with the activity attached at that time, then reused; it is null when
     * no view config is set, and loading then shows nothing.
     */
    private val progressDialog: Dialog? by lazy {
        (CheckCarInit.getInstance().viewConfig?.getDialog(activity))
    }
}
