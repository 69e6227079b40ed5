/*
 * Binds a multi-type list of pre-check items, picking one of seven row layouts from each item's
 * listItemType and wiring that row's inputs back into the item's options. Text, mileage and date
 * rows write straight into the first option. Button, insurance and date rows first change the
 * model, then call checkOperate.saveOtherSingleCheck with two lambdas, where the second puts the
 * earlier value back. Each row then calls PreCheckHelper.dataChange when a value changes or a
 * save's first lambda runs. A lazily built month picker and a bottom sheet of insurance companies
 * fetched over HTTP are shared by every row that opens them.
 */
package com.dortemex.android.business.checkcar.precheck5.adapter

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.eventmodel.BaseEvent
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.config.CheckCarInit
import com.dortemex.android.business.checkcar.precheck.adapter.AdaptationInsuranceAdapter
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckCombineItemType
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper
import com.dortemex.android.business.checkcar.precheck.model.InsuranceCompanyListModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.business.checkcar.precheck2.util.JKDSGenerator
import com.dortemex.android.business.checkcar.precheck5.inter.IPreOtherCombineCheckOperate
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.DensityUtils
import com.dortemex.android.lib.util.InputMethodUtils
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.lib.widget.ClearEditText
import com.dortemex.android.lib.widget.group.radiolabelgroup.Label
import com.dortemex.android.lib.widget.group.radiolabelgroup.RadioLabelLayout
import com.dortemex.android.lib.widget.recyclerview.FlowLayoutManager
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.dialog.SelectFastTimeDialog
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch
import org.greenrobot.eventbus.EventBus

/**
 * 其他 combine 检查项
 */
class PreCheckCombineCheckAdapterV2(itemList: List<PreCheckItemModel>) :
    BaseMultiItemQuickAdapter<PreCheckItemModel, BaseViewHolder>(itemList) {
    /**
     * Receives the save calls made by the button, insurance and date rows; while it is null those
     * rows change the model but skip the save and its callbacks.
     */
    var checkOperate: IPreOtherCombineCheckOperate? = null
    /**
     * Bottom sheet for picking a company, kept while it is showing and cleared by its dismiss
     * listener so the next call builds a new one.
     */
    private var pop: QMUIBottomSheet? = null
    /**
     * List adapter inside the company sheet; it is created together with pop and reused by later
     * calls while that sheet is still alive.
     */
    private var adapter: AdaptationInsuranceAdapter? = null

    /**
     * Registers a layout for each item type; the base adapter inflates the layout whose key equals
     * an item's listItemType.
     */
    init {
        addItemType(PreCheckCombineItemType.VIN_CODE.type,
                R.layout.business_checkcar_layout_vin_check)
        addItemType(PreCheckCombineItemType.NUMBER_TEXT.type,
                R.layout.business_checkcar_layout_mileage_check)
        addItemType(PreCheckCombineItemType.TAKE_PHOTO.type,
                R.layout.business_checkcar_layout_dashboard_check)
        addItemType(PreCheckCombineItemType.SELECT_LIST.type,
                R.layout.business_checkcar_layout_faultlight_check)
        addItemType(PreCheckCombineItemType.SELECT_BUTTON.type,
                R.layout.business_checkcar_layout_pre_check_button_group)
        addItemType(PreCheckCombineItemType.SELECT_DIALOG.type,
                R.layout.business_checkcar_layout_pre_select_insurance)
        addItemType(PreCheckCombineItemType.SELECT_DATE.type,
                R.layout.business_checkcar_layout_pre_select_date_dialog)
    }


    /**
     * Built on first use and shared by every date row, so each opening must install its own
     * listeners (see initTimeDialog).
     */
    private val mTimeDialog: SelectFastTimeDialog by lazy {
        SelectFastTimeDialog(mContext, R.style.AlertDialogStyle).also {
            it.initYearAndAllValue(5, 0)
            it.setDayView(false)
            it.buttonComplete?.setTextColor(Color.parseColor(CheckCarInit.getInstance().primaryColor))
        }
    }

    /**
     * Sets the title for every row, then binds by type; a null item or an unmapped type only gets
     * the title.
     */
    override fun convert(helper: BaseViewHolder, item: PreCheckItemModel?) {
        helper.setText(R.id.tvTitle, item?.displayName)
        when (item?.listItemType) {
            PreCheckCombineItemType.VIN_CODE.type -> {
                helper.addOnClickListener(R.id.ivVin)
                helper.addOnClickListener(R.id.tvVin)
                helper.setVisible(R.id.tv_tips, item.required)
                item.options?.apply {
                    helper.setText(R.id.tvVin, firstOrNull()?.textValue)
                }
            }
            PreCheckCombineItemType.NUMBER_TEXT.type -> {
                val etMileage = helper.getView<AppCompatEditText>(R.id.etMileage)
                val tvMileageNotice = helper.getView<AppCompatTextView>(R.id.tvMileageNotice)
                helper.setVisible(R.id.tv_tips, item.required)
                (etMileage.getTag(R.id.etMileage) as? TextWatcher)?.let { etMileage.removeTextChangedListener(it) }
                // The value is filled in before the new watcher is attached, so binding alone does
                // not fire dataChange.
                item.options?.apply {
                    etMileage.setText(firstOrNull()?.textValue)
                }
                val mileageWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Every edit is stored in the first option and reported, and then the text is
                    // checked against the last recorded mileage.
                    override fun afterTextChanged(s: Editable?) {
                        item.options?.firstOrNull()?.textValue = s.toString()
                        PreCheckHelper.getInstance().dataChange()
                        val mileage = etMileage.text.toString()
                        // An empty field hides the notice; text that fails toInt leaves curMileage
                        // at 0 and is compared as 0.
                        if (CheckNull.checkNotNull(mileage)) {
                            var curMileage: Int = 0
                            try {
                                curMileage = mileage.toInt()
                            } catch (e: Exception) {
                            }
                            // With no earlier mileage there is nothing to compare against, so the
                            // notice keeps whatever visibility it already had.
                            if (item.latestMileage == null) {
                                return
                            }
                            // The notice shows when the gap either way reaches the interval; with
                            // latestMileage 10000 and interval 5000, input 15000 or 5000 shows it
                            // and 14999 hides it.
                            if (curMileage - item.latestMileage!! >= item.mileageCheckInterval!! || item.latestMileage!! - curMileage >= item.mileageCheckInterval!!) {
                                tvMileageNotice.visibility = View.VISIBLE
                                tvMileageNotice.text = "偏差较大，上次公里数为" + item.latestMileage
                            } else {
                                tvMileageNotice.visibility = View.GONE
                            }
                        } else {
                            tvMileageNotice.visibility = View.GONE
                        }
                    }
                }
                etMileage.addTextChangedListener(mileageWatcher)
                // The watcher is stored as a tag under the EditText's id so the next binding of
                // this view can find and remove it.
                etMileage.setTag(R.id.etMileage, mileageWatcher)
            }
            PreCheckCombineItemType.TAKE_PHOTO.type -> {
                helper.addOnClickListener(R.id.ivTakePhoto)
                helper.addOnClickListener(R.id.tvPhotoStatus)
                helper.setVisible(R.id.tv_tips, item.required)
                helper.setVisible(R.id.tvPhotoStatus, CheckNull.checkNotNull(item.imgs))
            }
            PreCheckCombineItemType.SELECT_LIST.type -> {
                val rvGrid = helper.getView<RecyclerView>(R.id.rvGrid)
                rvGrid?.apply {
                    // 嵌套列表，不单独滚动
                    layoutManager = object : LinearLayoutManager(mContext) {
                        override fun canScrollVertically(): Boolean = false
                    }
                }
                // A fresh child adapter is made on every bind; a click flips the chosen flag of
                // every option under the clicked child, redraws that row and posts a BaseEvent on
                // the default EventBus.
                val malfunctionListAdapter = MalfunctionListAdapter().apply {
                    setOnItemClickListener { adapter, view, position ->
                        data[position].options?.forEach { prefault ->
                            prefault.chosen = !prefault.chosen
                        }
                        notifyItemChanged(position)
                        EventBus.getDefault().post(BaseEvent())
                    }
                }
                // Change animations are turned off so the row redrawn by a click does not flash.
                val itemAnimator = rvGrid.itemAnimator
                if (itemAnimator is SimpleItemAnimator) {
                    itemAnimator.supportsChangeAnimations = false
                }
                rvGrid.adapter = malfunctionListAdapter
                malfunctionListAdapter.setNewData(item.children)
            }
            PreCheckCombineItemType.SELECT_BUTTON.type -> {
                // The stroked drawable goes to checked labels and the unstroked one to unchecked
                // labels, which differ only in a primary-colour border.
                val normalCommonBg = JKDSGenerator.getInstance()
                    .setFillColor(Color.parseColor("#F5F5F5"))
                    .setStrokeWidth(dip2px(1f))
                    .setStrokeColor(Color.parseColor(CheckCarInit.getInstance().primaryColor))
                    .setRoundRadius(DensityUtils.dip2px(4f))
                    .generateDrawable()
                val selectCommonBg = JKDSGenerator.getInstance()
                    .setFillColor(Color.parseColor("#F5F5F5"))
                    .setStrokeWidth(0)
                    .setRoundRadius(DensityUtils.dip2px(4f))
                    .generateDrawable()
                val rg_button_list = helper.getView<RadioLabelLayout>(R.id.rg_button_list)
                // False here means a click on the checked label does not uncheck it, so one option
                // stays selected.
                rg_button_list.canCancelCheckItem(false)
                rg_button_list.setCheckedLableBg2(normalCommonBg)
                rg_button_list.setUncheckedLableBg2(selectCommonBg)
                rg_button_list.setCheckedLableTextColor(Color.parseColor(CheckCarInit.getInstance().primaryColor))
                val labels = ArrayList<Label>()
                item.options?.forEach {
                    labels.add(Label(it.optionContent))
                }
                rg_button_list.setLables(labels, true, R.layout.business_checkcar_radio_lable_item_layout)
                // Marks only the clicked option as chosen and saves it, and the oldIndex found
                // below lets the failure lambda go back.
                rg_button_list.setOnLableClickListener { index, text ->
                    item.options?.also { optionModels ->
                        var oldIndex = 0
                        // Finds the last chosen option; when none is chosen, oldIndex stays 0 and
                        // a failed save selects the first label.
                        optionModels.forEachIndexed { index, preCheckOptionModel ->
                            if (preCheckOptionModel.chosen) {
                                oldIndex = index
                            }
                        }
                        optionModels.forEachIndexed { ModelIndex, preCheckOptionModel ->
                            preCheckOptionModel.chosen = (ModelIndex == index)
                        }
                        // The first lambda only reports the change because the label group already
                        // shows the new pick, while the second resets the flags and the checked
                        // label to oldIndex.
                        checkOperate?.saveOtherSingleCheck(item, {
                            PreCheckHelper.getInstance().dataChange()
                        }, {
                            optionModels.forEachIndexed { index, preCheckOptionModel ->
                                preCheckOptionModel.chosen = (index == oldIndex)
                            }
                            rg_button_list.setCheckLableIndex(oldIndex)
                            rg_button_list.updateLabel()
                        })
                    }
                }
                // Restores the checked label from the model, then updateLabel redraws the group.
                item.options?.also { optionModels ->
                    optionModels.forEachIndexed { index, model ->
                        if (model.chosen) {
                            rg_button_list.setCheckLableIndex(index)
                        }
                    }
                }
                rg_button_list.updateLabel()
            }
            PreCheckCombineItemType.SELECT_DIALOG.type -> {
                val rvInsuranceList = helper.getView<RecyclerView>(R.id.rv_other_check_insurance_list)
                // Labels flow into wrapped lines; a change duration of 0 stops the re-selection
                // from animating.
                rvInsuranceList.layoutManager = FlowLayoutManager()
                val animator = rvInsuranceList.itemAnimator
                if (animator != null) {
                    animator.changeDuration = 0
                }

                // The list holds five fixed labels, and the first option's current text decides
                // which label shows as selected.
                val insuranceAdapter = InsuranceListAdapter(getInsuranceData())
                rvInsuranceList.adapter = insuranceAdapter
                insuranceAdapter.setSelectInsurance(item.options?.firstOrNull()?.textValue)
                insuranceAdapter.setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.tv_insurance_item_name -> {
                            // The last label opens the remote company picker, and any other label
                            // uses its own text as the value.
                            if (position == insuranceAdapter.data.size - 1) {
                                // The value is written before the save and put back by the second
                                // lambda, which does not redraw the row.
                                getInsuranceCompany { data ->
                                    val temOldValue = item.options?.firstOrNull()?.textValue
                                    item.options?.firstOrNull()?.textValue = data
                                    checkOperate?.saveOtherSingleCheck(item, {
                                        insuranceAdapter.setClickPos(position)
                                        insuranceAdapter.setSelectInsurance(data)
                                        // Rebinding the whole row builds a new insurance adapter
                                        // whose selection is read from the just-saved text.
                                        notifyItemChanged(helper.adapterPosition)
                                        PreCheckHelper.getInstance().dataChange()
                                    }, {
                                        item.options?.firstOrNull()?.textValue = temOldValue
                                    })
                                }
                            } else {
                                // Same write, save and rollback as the picker branch, using the
                                // tapped label's text.
                                val temOldValue = item.options?.firstOrNull()?.textValue
                                item.options?.firstOrNull()?.textValue = insuranceAdapter.data[position]
                                checkOperate?.saveOtherSingleCheck(item, {
                                    insuranceAdapter.setClickPos(position)
                                    insuranceAdapter.setSelectInsurance(insuranceAdapter.data[position])
                                    notifyItemChanged(helper.adapterPosition)
                                    PreCheckHelper.getInstance().dataChange()
                                }, {
                                    item.options?.firstOrNull()?.textValue = temOldValue
                                })
                            }
                        }
                    }
                }
            }
            PreCheckCombineItemType.SELECT_DATE.type -> {
                val llItem = helper.getView<LinearLayout>(R.id.llItem)
                // An empty or missing value shows the placeholder text.
                helper.setText(R.id.tvInsuranceTime,
                        item.options?.firstOrNull()?.textValue?.takeIf { it.isNotEmpty() } ?: "请选择")
                // A picked value is written into the first option and saved; success redraws the
                // row and reports it, and failure restores the earlier text and redraws.
                llItem.setOnClickListener {
                    showTimeDialog { date ->
                        val temOldValue = item.options?.firstOrNull()?.textValue
                        item.options?.firstOrNull()?.textValue = date
                        checkOperate?.saveOtherSingleCheck(item, {
                            notifyItemChanged(helper.adapterPosition)
                            PreCheckHelper.getInstance().dataChange()
                        }, {
                            item.options?.firstOrNull()?.textValue = temOldValue
                            notifyItemChanged(helper.adapterPosition)
                        })
                    }
                }
            }
        }
    }

    /**
     * Setter form of checkOperate, matching what assigning the field does.
     */
    fun setPreOtherCombineCheckOperate(operate: IPreOtherCombineCheckOperate?) {
        this.checkOperate = operate
    }

    /**
     * Any exception while preparing or showing the dialog is printed and, when a usability tracker
     * is registered, reported to it.
     */
    private fun showTimeDialog(onPicked: (String) -> Unit) {
        try {
            initTimeDialog(onPicked)
            val window = mTimeDialog.window
            window?.setGravity(Gravity.BOTTOM)
            mTimeDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
            if (THServiceManager.get(ITrackUsabilityDispatch::class.java) != null) {
                THServiceManager.get(ITrackUsabilityDispatch::class.java).trackCodeError(e, "")
            }
        }
    }

    /**
     * Replaces both listeners on the shared dialog each time it opens, so the latest row's
     * onPicked receives the result.
     */
    private fun initTimeDialog(onPicked: (String) -> Unit) {
        mTimeDialog.setOncompleteListener { view ->
            val month = mTimeDialog.month
            // The month is zero-padded to two digits, so month 3 gives "year-03" and month 11
            // gives "year-11"; only year and month are read.
            onPicked("${mTimeDialog.year}-" + if (month < 10) "0$month" else "$month")
            mTimeDialog.dismiss()
        }
        mTimeDialog.setOnCancelListener(View.OnClickListener { view ->
            mTimeDialog.dismiss()
        })
    }

    /**
     * 获取保险公司
     *
     * @param value   查询条件
     * @param onPicked 选中保险公司后的回调
     */
    private fun getInsuranceCompany(value: String? = null, onPicked: (String) -> Unit) {
        // A null search value is sent as an empty company name.
        val hashMap = HashMap<String, String>()
        hashMap["insuranceCompanyName"] = value ?: ""
        // mContext is cast to Activity, so this adapter must be built with an Activity context;
        // the request shows a loading indicator and GETs the company list.
        THHttpPlatFormRequest.builder(mContext as Activity, LanHuGlobal.getShopGateWayHost() + mContext.getString(R.string.check_car_insurance_company_list))
                .params(hashMap).loading(true).response(object : THHttpPlatFormResponse<List<InsuranceCompanyListModel>>() {
                    public override fun success(respInfo: List<InsuranceCompanyListModel>?) {
                        // A null body opens nothing; a non-null list opens or refreshes the sheet.
                        respInfo?.let { showCompanyDialog(it, onPicked) }
                    }

                    // On failure the message is only logged; the sheet is neither opened nor
                    // changed.
                    override fun failed(errCode: Int, errorMsg: String?, errData: String?) {
                        LogUtil.d(errorMsg)
                    }
                }).build().get()
    }

    private fun showCompanyDialog(list: List<InsuranceCompanyListModel>, onPicked: (String) -> Unit) {
        // The view is inflated on every call but used only when a new sheet is built.
        val view = View.inflate(mContext, R.layout.checkcar_select_company, null)
        // Search listeners are attached only while building a sheet, so they keep the onPicked
        // given at that time; a search reruns the request and refreshes this same sheet.
        if (pop == null) {
            pop = QMUIBottomSheet(mContext)
            pop!!.setCanceledOnTouchOutside(true)
            pop!!.setContentView(view)
            val ivBack = view.findViewById<ImageView>(R.id.title_back)
            ivBack.visibility = View.GONE
            val title = view.findViewById<TextView>(R.id.title_concext)
            val cancel = view.findViewById<ImageView>(R.id.title_cancel)
            val llSearch = view.findViewById<View>(R.id.searchLayout)
            val vBack = view.findViewById<View>(R.id.back)
            val etSearch = view.findViewById<ClearEditText>(R.id.search_edit)
            val tvSearch = view.findViewById<TextView>(R.id.tv_search)
            llSearch.visibility = View.VISIBLE
            vBack.visibility = View.GONE
            etSearch.hint = "请输入搜索内容"
            etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
            tvSearch.setOnClickListener {
                getInsuranceCompany(etSearch.text.toString(), onPicked)
                InputMethodUtils.hideSoftInput(mContext, etSearch)
            }
            etSearch.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getInsuranceCompany(etSearch.text.toString(), onPicked)
                    InputMethodUtils.hideSoftInput(mContext, etSearch)
                }
                // Returning false lets the key event carry on after the search has run.
                false
            }
            title.text = "选择保险公司"
            cancel.setOnClickListener { pop?.dismiss() }
            val recyclerView = view.findViewById<RecyclerView>(R.id.m_ci_recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            adapter = AdaptationInsuranceAdapter()
            adapter?.setNewData(list)
            recyclerView.adapter = adapter
            // Clearing pop on dismiss makes the next call build a new sheet and adapter.
            pop?.setOnDismissListener { pop = null }
        }
        // The item click listener is reset on every call so a tap reports from the latest list and
        // callback, then closes the sheet.
        adapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            onPicked(list[position].insuranceCompanyName)
            pop?.dismiss()
        }
        // Search results replace the shown list in place.
        adapter?.setNewData(list)
        // Show is called only when the sheet is not already visible, so a search refresh does not
        // open it a second time.
        if (pop?.isShowing == false) {
            pop?.show()
        }
    }

    /**
     * Returns a new list on each call; its last entry must stay the one that opens the remote
     * picker, since the click handler checks for the final position.
     */
    private fun getInsuranceData(): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        list.add("平安保险")
        list.add("人保财险")
        list.add("太平洋保险")
        list.add("中国人寿保险")
        list.add("选择其他")
        return list
    }


    /**
     * 方法描述：根据dp的值转换为pix的值
     *
     * @param dipValue dip的值
     * @return int pix的值
     */
    fun dip2px(dipValue: Float): Int {
        // Reads the density from the system resources rather than from mContext.
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel, so 1dp at density 2.0 gives 2.5, which becomes
        // 2, and 4dp at density 3.0 gives 12.5, which becomes 12.
        return (dipValue * scale + 0.5f).toInt()
    }
}
