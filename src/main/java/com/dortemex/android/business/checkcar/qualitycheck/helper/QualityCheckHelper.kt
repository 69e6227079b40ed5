/*
 * Wraps the network calls and dialogs behind a vehicle quality-check screen: loading the main data
 * for a record, checking and saving check items, uploading photos, and picking a rework reason. A
 * save checks each item with judgeItemCompleteState and asks the user to confirm. doSaveQuality
 * then builds the JSON body, posts it to the partial-save or full-save endpoint, and may show a
 * server-sent tip dialog through showTipDialog. The rework-reason list is fetched once and cached
 * in the singleton. showReWorkReason fetches it before showReWorkDialog reads it by adapter
 * position.
 */
package com.dortemex.android.business.checkcar.qualitycheck.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.constant.ChoiceType
import com.dortemex.android.business.checkcar.qualitycheck.adapter.QualityReasonAdapter
import com.dortemex.android.business.checkcar.qualitycheck.model.DialogInfoModel
import com.dortemex.android.business.checkcar.qualitycheck.model.NotReworkReason
import com.dortemex.android.business.checkcar.qualitycheck.model.QualityCheckItemModel
import com.dortemex.android.business.checkcar.qualitycheck.model.QualityCheckMainModel
import com.dortemex.android.business.checkcar.qualitycheck.model.QualityCheckSaveModel
import com.dortemex.android.business.checkcar.threecheck.model.QualityCheckOptionModel
import com.dortemex.android.lib.uikit.button.THButton
import com.dortemex.android.lib.uikit.dialog.THDialog
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.FileUtils
import com.dortemex.android.lib.util.ToastUtil
import com.dortemex.android.lib.util.android.KeyBoardUtils
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.dialog.THDialogHelper
import com.dortemex.android.platform.tool.PreviewPicActivity
import com.dortemex.android.platform.tool.model.ViewPicCommonModel
import com.dortemex.android.platform.upload.UploadConfig
import com.dortemex.android.platform.upload.hepler.TuHuUpload
import com.dortemex.android.platform.upload.model.UploadResultResponse

/**
 * Only one instance exists, obtained through getInstance, so reasonList is shared by every caller
 * for the life of the process.
 */
class QualityCheckHelper private constructor() {
    /**
     * Stays null until the first successful fetch. showReWorkDialog reads it by adapter position,
     * so it must be the same list that was handed to the adapter.
     */
    private var reasonList: List<NotReworkReason>? = null
    /**
     * Sends a GET with no parameters. On a non-null list it caches the list and runs success. A
     * null body does nothing at all, with no callback and no toast, and a failure only shows a
     * toast, so the dialog that waits on success never opens in either case.
     */
    private fun getReworkReason(
        activity: TuhuShopBaseActivity,
        success: () -> Unit
    ) {
        THHttpPlatFormRequest.builder(
            activity,
            LanHuGlobal.getShopGateWayHost() + activity.getString(R.string.quality_not_rework_reason)
        )
            .response(object : THHttpPlatFormResponse<List<NotReworkReason>?>() {
                override fun success(respData: List<NotReworkReason>?) {
                    if (null != respData) {
                        reasonList = respData
                        success()
                    }
                }

                override fun failed(
                    code: Int,
                    errorMessage: String,
                    data: String
                ) {
                    ToastUtil.getInstance().showShort(activity, errorMessage)
                }
            }).build().get(ArrayMap<String, Any>())
    }

    /**
     * Posts the recId with no loading indicator. A null response body is dropped silently, so
     * neither failed nor successBack runs.
     */
    fun getMainData(
        activity: TuhuShopBaseActivity,
        recId: String, failed: (String) -> Unit, successBack: (QualityCheckMainModel) -> Unit
    ) {
        val params = JSONObject()
        params["recId"] = recId

        THHttpPlatFormRequest.builder(
            activity,
            LanHuGlobal.getShopGateWayHost() + activity.getString(R.string.quality_main_data)
        )
            .loading(false)
            .response(object : THHttpPlatFormResponse<QualityCheckMainModel?>() {
                override fun success(respData: QualityCheckMainModel?) {
                    if (null != respData) {
                        successBack(respData)
                    }
                }

                override fun failed(
                    code: Int,
                    errorMessage: String,
                    data: String
                ) {
                    failed(errorMessage)
                }
            }).build().postBody(params)
    }

    /**
     * A full save (isPartSave false) checks every item first. If any item is incomplete, it
     * reports success(false, firstIndex) and never asks to confirm. If all pass, it shows a
     * confirm dialog, and only the confirm button goes on to doSaveQuality. A partial save skips
     * both the check and the confirmation.
     */
    fun saveQualityCheck(
        activity: TuhuShopBaseActivity,
        isPartSave: Boolean = false,
        checkId: String?,
        stepId: String?,
        itemList: ArrayList<QualityCheckItemModel>,
        success: ((Boolean, Int) -> Unit)? = null,
        refreshCallback: (() -> Unit)? = null
    ) {
        // Stays -1 when every item is complete; for example, if items 1 and 2 fail, firstIndex
        // ends as 1.
        var firstIndex = -1
        if (!isPartSave) {
            var isAllCompleted = true
            // The loop does not stop at the first failure, so every incomplete item is flagged for
            // the UI and not just the first.
            itemList.forEachIndexed { index, qualityCheckItemModel ->
                if (!judgeItemCompleteState(qualityCheckItemModel)) {
                    if (firstIndex < 0) {
                        firstIndex = index
                    }
                    // Only ever set to false here; nothing in this class sets it back to true.
                    qualityCheckItemModel.complete = false
                    isAllCompleted = false
                }
            }

            if (!isAllCompleted) {
                activity.showToast("请完成所有检查项")
                success?.invoke(false, firstIndex)
            } else {
                THDialogHelper.showDialog(activity,
                        "提示",
                        "是否确认提交？",
                        "确认",
                        {
                            it.dismiss()
                            doSaveQuality(activity, isPartSave, checkId, stepId, itemList, success, refreshCallback)
                        },
                        "取消",
                        {
                            it.dismiss()
                        })
            }
        } else {
            doSaveQuality(activity, isPartSave, checkId, stepId, itemList, success, refreshCallback)
        }


    }

    /**
     * Builds a body of the form {checkId, stepId, itemResults}, sending a null id as an empty
     * string.
     */
    private fun doSaveQuality(
        activity: TuhuShopBaseActivity,
        isPartSave: Boolean = false,
        checkId: String?,
        stepId: String?,
        itemList: ArrayList<QualityCheckItemModel>,
        success: ((Boolean, Int) -> Unit)? = null,
        refreshCallback: (() -> Unit)? = null
    ) {
        val params = JSONObject()
        params["checkId"] = checkId ?: ""
        params["stepId"] = stepId ?: ""

        val itemResults = JSONArray()

        itemList.forEach { qualityItemModel ->
            val itemResult = JSONObject()
            var hasAbnormal = false
            val chooseOptions = JSONArray()
            // Only chosen options are sent, each reduced to its optionSerialNumber.
            qualityItemModel.options?.forEach { option ->
                if (option.chosen) {
                    val options = JSONObject()
                    options["optionSerialNumber"] = option.optionSerialNumber
                    chooseOptions.add(options)
                    // A case-sensitive substring match on "AbNormal" marks the item abnormal, and
                    // only abnormal items carry the rework reason fields below.
                    if (option.resultWords.contains("AbNormal")) {
                        hasAbnormal = true
                    }
                }
            }
            // An item with no chosen option is left out of itemResults. The fields set after this
            // add still reach the body, because the array holds the same JSONObject reference.
            if (chooseOptions.size > 0) {
                itemResult["chooseOptions"] = chooseOptions
                itemResults.add(itemResult)
            }

            itemResult["resources"] = qualityItemModel.resources

            itemResult["itemSerialNumber"] = qualityItemModel.itemSerialNumber
            if (hasAbnormal) {
                itemResult["reworkReasonCode"] = qualityItemModel.reworkReasonCode
                itemResult["reworkReasonRemark"] = qualityItemModel.reworkReasonRemark
            }
        }
        params["itemResults"] = itemResults
        // The flag that skipped validation also picks the endpoint.
        val saveUrl = if (isPartSave) {
            LanHuGlobal.getShopGateWayHost() + activity.getString(R.string.quality_partial_save)
        } else {
            LanHuGlobal.getShopGateWayHost() + activity.getString(R.string.quality_save)
        }
        THHttpPlatFormRequest.builder(activity, saveUrl)
            .response(object : THHttpPlatFormResponse<QualityCheckSaveModel?>() {
                // When the server returns dialogInfo, the tip dialog is shown and success is not
                // invoked. Only a response without dialogInfo reports success(true, -1).
                override fun success(respData: QualityCheckSaveModel?) {
                    if (respData?.dialogInfo != null) {
                        respData.dialogInfo?.let {
                            showTipDialog(activity, it, refreshCallback)
                        }
                    } else {
                        success?.invoke(true, -1)
                    }
                }

                override fun failed(
                    code: Int,
                    errorMessage: String,
                    data: String
                ) {
                    activity.showToast(errorMessage)
                    // On failure a full save only shows a toast, while a partial save also reports
                    // success(false, -1).
                    if (isPartSave) {
                        success?.invoke(false, -1)
                    }
                }
            }).build().postBody(params)
    }

    /**
     * Uploads the local file at url and reports the remote URL. The local file is deleted after
     * the callback on both success and failure, so callers must not reuse the path. Progress
     * updates are ignored.
     */
    fun uploadImg(url: String, failed: (String) -> Unit, success: (String) -> Unit) {
        TuHuUpload.startNotRefreshToken(url, object : TuHuUpload.TuHuUploadListener {
            override fun success(resultResponse: UploadResultResponse) {
                val imgUrl = resultResponse.url
                success(imgUrl)
                FileUtils.deleteFile(url)

            }

            override fun Progress(progress: Long, total: Long) {

            }

            override fun failed(msg: String) {
                failed(msg)
                FileUtils.deleteFile(url)
            }

        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporder)
    }

    /**
     * Opens the picture preview at the given index. A null list does nothing; the index is passed
     * through unchecked.
     */
    fun showStandardImg(context: Context, data: List<String>?, position:Int = 0) {
        if (data == null) {
            return
        }
        val pics = ArrayList<ViewPicCommonModel>()

        data.forEach {
            pics.add(ViewPicCommonModel(it))
        }
        val intent = Intent(context, PreviewPicActivity::class.java)
        intent.putExtra("defaultIndex", position)
        intent.putExtra("pics", pics)
        context.startActivity(intent)
    }

    /**
     * Marks the option at selectPosition as chosen; it never unchecks it. A single-choice pick
     * clears every option with a different serial number. A multi-choice pick clears only
     * single-choice options, keeping other multi-choice ones. For example, with A single and B, C
     * multi, choosing B then C leaves B and C chosen, and then choosing A clears both. Any other
     * checkType clears nothing.
     */
    fun changeChooseOption(options: List<QualityCheckOptionModel>, selectPosition: Int) {
        val choseOption = options[selectPosition]
        choseOption.chosen = true

        options.forEach {
            if (TextUtils.equals(choseOption.checkType, ChoiceType.SINGLE_CHOICE.type)) {
                if (!TextUtils.equals(
                        it.optionSerialNumber,
                        choseOption.optionSerialNumber
                    )
                ) {
                    it.chosen = false
                }
            } else if (TextUtils.equals(choseOption.checkType, ChoiceType.MULTIPLE_CHOICE.type)) {
                if (TextUtils.equals(
                        it.checkType,
                        ChoiceType.SINGLE_CHOICE.type
                    )
                ) {
                    it.chosen = false
                }
            }
        }
    }

    /**
     * An item is complete when at least one option is chosen, resources exist if any chosen option
     * needs a photo, and a rework code exists if any chosen option is abnormal. If a chosen
     * multi-choice option has a positive checkCount, enough options must also be chosen. Null
     * options give false.
     */
    fun judgeItemCompleteState(qualityCheckItemModel: QualityCheckItemModel): Boolean {
        var hasChoseOption = false
        var needTakePhoto = false
        var needReworkReason = false
        var mustChoseCount = 0
        var actualChoseCount = 0
        qualityCheckItemModel.options?.forEach {
            if (it.chosen) {
                hasChoseOption = true
                actualChoseCount++
                if (it.needPhoto) {
                    needTakePhoto = true
                }
                if (TextUtils.equals(it.checkType, ChoiceType.MULTIPLE_CHOICE.type) && it.checkCount > 0) {
                    // The last chosen multi-choice option with a positive checkCount sets the
                    // limit. With checkCount 2, one chosen option gives 1 >= 2, which is false;
                    // two give true. actualChoseCount counts every chosen option, single-choice
                    // ones included.
                    mustChoseCount = it.checkCount
                }
                if (it.resultWords.contains("AbNormal")) {
                    needReworkReason = true
                }
            }
        }

        if (needTakePhoto) {
            if (CheckNull.checkNull(qualityCheckItemModel.resources)) {
                return false
            }
        }

        if (needReworkReason) {
            if (CheckNull.checkNull(qualityCheckItemModel.reworkReasonCode)) {
                return false
            }
        }

        if (!hasChoseOption) {
            return false
        } else {
            if (mustChoseCount > 0) {
                return actualChoseCount >= mustChoseCount
            }
        }

        return true
    }

    /**
     * Loads the reason list on first use, or whenever CheckNull reports it empty, then opens the
     * sheet. A null remark becomes an empty string. If the fetch fails, no sheet appears.
     */
    fun showReWorkReason(
        activity: TuhuShopBaseActivity,
        reasonCode: String,
        reasonRemark: String?,
        confirm: (NotReworkReason?, String) -> Unit
    ) {
        if (CheckNull.checkNull(reasonList)) {
            getReworkReason(activity = activity, success = {
                showReWorkDialog(activity, reasonCode, reasonRemark
                    ?: "", confirm)
            })
        } else {
            showReWorkDialog(activity, reasonCode, reasonRemark ?: "", confirm)
        }
    }

    /**
     * Shows the reason picker as a bottom sheet. confirm receives the selected reason, plus the
     * typed remark only when that reason's code is "99".
     */
    private fun showReWorkDialog(
        activity: TuhuShopBaseActivity,
        reasonCode: String,
        reasonRemark: String,
        confirm: (NotReworkReason?, String) -> Unit
    ) {
        val dialog = QMUIBottomSheet(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_quality_check_rework_reason, null)
        val closeView = view.findViewById<View>(R.id.fl_close)
        val mEtReason = view.findViewById<EditText>(R.id.et_reason)
        val tvLimit = view.findViewById<TextView>(R.id.tv_limit)
        // Updates the length counter and shows a toast from 100 characters; the watcher itself
        // does not cut off longer input.
        mEtReason.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (mEtReason.text.toString().length >= 100) {
                    activity.showToast("最多输入100字")
                }

                tvLimit.text = String.format("%s/100", s?.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Set after the watcher is attached, so the counter already shows the length of the
        // prefilled remark.
        mEtReason.setText(reasonRemark)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Vertical scrolling is turned off so the list takes its full height inside the sheet.
        recyclerView.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val adapter = QualityReasonAdapter(reasonCode)
        // Tapping a different row moves the selection and redraws the list. Tapping the selected
        // row again does nothing, so a selection cannot be cleared.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.getIndex() != position) {
                adapter.setIndex(position)
                adapter.notifyDataSetChanged()
            }
        }
        recyclerView.adapter = adapter
        // The adapter shows the same cached list that confirm indexes into, so adapter positions
        // and reasonList indices match.
        adapter.setNewData(reasonList)
        val cancel = view.findViewById<THButton>(R.id.btn_dqcrr_cancel)
        val confirmView = view.findViewById<THButton>(R.id.btn_dqcrr_confirm)

        // Back press or a tap outside only hides the keyboard; the sheet handles its own
        // dismissal.
        dialog.setOnCancelListener {
            closeKeyboardSafely(activity, mEtReason);
        }

        closeView.setOnClickListener {
            closeKeyboardSafely(activity, mEtReason)
            dialog.dismiss()
        }

        cancel.setOnClickListener {
            closeKeyboardSafely(activity, mEtReason);
            dialog.dismiss()
        }

        confirmView.setOnClickListener {
            // A negative index means no reason has been selected yet.
            if (adapter.getIndex() < 0) {
                activity.showToast("请选择一个选项")
                return@setOnClickListener
            }

            val reasonModel = reasonList?.get(adapter.getIndex())
            val needRemark = reasonModel?.let {
                // The code is compared through toString, so only an exact "99" requires a remark.
                it.code.toString() == "99"
            } ?: false
            if (needRemark) {
                if (CheckNull.checkNull(mEtReason.text.toString())) {
                    ToastUtil.getInstance().showCenterToast(activity, "请填写原因")
                    return@setOnClickListener
                }
            }

            // For any other reason, text typed in the box is discarded and an empty string is
            // passed.
            if (needRemark) {
                confirm(reasonList?.get(adapter.getIndex()), mEtReason.text.toString())
            } else {
                confirm(reasonList?.get(adapter.getIndex()), "")
            }
            // Unlike the other exits, this one uses KeyBoardUtils and logs any failure instead of
            // ignoring it.
            try {
                KeyBoardUtils.closeKeybord(mEtReason, activity)
            } catch (e: Exception) {
                LogUtil.e("QualityCheckHelper关闭键盘失败" + e.message)
            }
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * 安全地关闭键盘，处理多种边界情况
     */
    private fun closeKeyboardSafely(activity: TuhuShopBaseActivity, editText: EditText?) {
        // Tries window tokens in a fixed order: the EditText, then the focused view, then the
        // decor view. It uses the first one that is non-null, and any exception is swallowed.
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            
            // 尝试使用传入的EditText获取token
            when {
                editText != null && editText.windowToken != null -> {
                    imm?.hideSoftInputFromWindow(editText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                activity.currentFocus?.windowToken != null -> {
                    // 如果EditText不可用，尝试使用当前焦点View的token
                    imm?.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                activity.window?.decorView?.windowToken != null -> {
                    // 最后尝试使用Activity的decorView的token
                    imm?.hideSoftInputFromWindow(activity.window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                else -> {
                    // 所有方法都失败，静默忽略
                }
            }
        } catch (e: Exception) {
            // 忽略异常，不影响用户体验
            e.message;
        }
    }

    /**
     * Posts the checkId with a loading indicator shown. A null response string means neither
     * callback runs.
     */
    fun updateState(
        checkId: String?,
        activity: TuhuShopBaseActivity,
        success: (String) -> Unit,
        fail: (String) -> Unit
    ) {
        val params = JSONObject()
        params["checkId"] = checkId

        THHttpPlatFormRequest.builder(
            activity,
            LanHuGlobal.getShopGateWayHost() + activity.getString(R.string.business_quality_check_update_data_cross_check)
        )
            .loading(true)
            .response(object : THHttpPlatFormResponse<String?>() {
                override fun success(respData: String?) {
                    if (null != respData) {
                        success(respData)
                    }
                }

                override fun failed(
                    code: Int,
                    errorMessage: String,
                    data: String
                ) {
                    fail(errorMessage)
                }
            }).build().postBody(params)
    }

    /**
     *  code == "refresh" 时调用 refreshCallback
     */
    fun showTipDialog(
        activity: Activity,
        dialogInfo: DialogInfoModel, refreshCallback: (() -> Unit)? = null
    ) {
        // Makes one button per server button. Each one dismisses the dialog, and only the one
        // whose code is "refresh" also runs refreshCallback. With no server buttons an empty list
        // is passed.
        val buttons = mutableListOf<THDialogButtonModel>()
        if (CheckNull.checkNotNull(dialogInfo.buttons)) {
            dialogInfo.buttons?.forEach { buttonModel ->
                buttons.add(THDialogButtonModel(buttonModel.text, { dialog, model ->
                    dialog.dismiss()
                    if (TextUtils.equals(buttonModel.code, "refresh")) {
                        refreshCallback?.invoke()
                    }
                }))
            }
        }

        // Without a title the content is bold and centered; with a title it is left-aligned and
        // not bold.
        THDialog().setTitleText(dialogInfo.title)
            .setContentLongText(dialogInfo.content)
            .setContentTextIsBold(CheckNull.checkNull(dialogInfo.title))
            .setContentTextGravity(if (CheckNull.checkNull(dialogInfo.title)) Gravity.CENTER else Gravity.LEFT)
            .setBusinessElementId(FLAG_QUALITY_CHECK_ENTRANCE_DIALOG)
            .setButtonList(buttons)
            .show(activity)
    }

    companion object {
        const val FLAG_QUALITY_CHECK_ENTRANCE_DIALOG = "quality_check_entrance_dialog"
        const val TAKE_PHOTO = 10001

        @JvmStatic
        fun getInstance(): QualityCheckHelper {
            // The enum holder creates the instance once, when getInstance first touches Holder.
            // JVM class initialization makes this lazy and thread-safe.
            return Holder.INSTANCE.instance
        }

        enum class Holder {
            INSTANCE;

            val instance = QualityCheckHelper()

        }
    }

}
