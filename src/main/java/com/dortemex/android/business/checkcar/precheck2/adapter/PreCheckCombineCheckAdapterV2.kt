/*
 * Binds a multi-type pre-check form in a RecyclerView, where each PreCheckItemModel row is a VIN
 * field, mileage input, photo slot, fault-light grid, single-choice button group, insurance picker
 * or year-month picker. The editors write the user's answer straight back into the row's model, in
 * the first entry of options or in the chosen flags. Most then call PreCheckHelper dataChange, but
 * the fault-light grid posts a BaseEvent on EventBus instead. The date picker and the company
 * search sheet are single instances held by the adapter and shared by all rows. Each opening
 * re-registers the callback, so the result lands in the row that opened it.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter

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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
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
 * Rows are bound from the model list given to the constructor, and convert mutates those models in
 * place, so code that reads the list later sees the user's answers.
 */
class PreCheckCombineCheckAdapterV2(itemList: List<PreCheckItemModel>) :
    BaseMultiItemQuickAdapter<PreCheckItemModel, BaseViewHolder>(itemList) {
    /**
     * Maps each PreCheckCombineItemType key to its row layout; convert branches on listItemType
     * with the same keys, so a type added here also needs a branch there.
     */
    init {
        addItemType(PreCheckCombineItemType.VIN_CODE.type, R.layout.business_checkcar_layout_vin_check)
        addItemType(PreCheckCombineItemType.NUMBER_TEXT.type, R.layout.business_checkcar_layout_mileage_check)
        addItemType(PreCheckCombineItemType.TAKE_PHOTO.type, R.layout.business_checkcar_layout_dashboard_check)
        addItemType(PreCheckCombineItemType.SELECT_LIST.type, R.layout.business_checkcar_layout_faultlight_check)
        addItemType(PreCheckCombineItemType.SELECT_BUTTON.type, R.layout.business_checkcar_layout_check_button_group)
        addItemType(PreCheckCombineItemType.SELECT_DIALOG.type, R.layout.business_checkcar_layout_select_insurance)
        addItemType(PreCheckCombineItemType.SELECT_DATE.type, R.layout.business_checkcar_layout_dialog)
    }

    /**
     * Created on first use and then reused for every date row; its completion listener is replaced
     * on each show, so it reports to the row that was tapped last.
     */
    private val mTimeDialog: SelectFastTimeDialog by lazy {
        SelectFastTimeDialog(mContext, R.style.AlertDialogStyle).apply {
            initYearAndAllValue(5, 0)
            setDayView(false)
            buttonComplete?.setTextColor(Color.parseColor(CheckCarInit.getInstance().primaryColor))
        }
    }

    /**
     * Fills the shared title, then binds the views for the row's type. Rows are recycled, so each
     * branch must reset any state a previous item left on the view: the mileage branch removes its
     * old watcher, and the other branches replace listeners and adapters on every bind.
     */
    override fun convert(helper: BaseViewHolder, item: PreCheckItemModel?) {
        helper.setText(R.id.tvTitle, item?.displayName)
        // a null item matches no item type
        if (item == null) {
            return
        }
        when (item.listItemType) {
            PreCheckCombineItemType.VIN_CODE.type -> {
                helper.addOnClickListener(R.id.ivVin)
                helper.addOnClickListener(R.id.tvVin)
                // The tip marker shows only for required items.
                helper.setVisible(R.id.tv_tips, item.required)
                item.options?.let {
                    // Shows the stored VIN from the first option; taps on the icon and the text
                    // are reported through the adapter's item-child click callback.
                    helper.setText(R.id.tvVin, it?.firstOrNull()?.textValue)
                }
            }
            PreCheckCombineItemType.NUMBER_TEXT.type -> {
                val etMileage = helper.getView<AppCompatEditText>(R.id.etMileage)
                val tvMileageNotice = helper.getView<AppCompatTextView>(R.id.tvMileageNotice)
                helper.setVisible(R.id.tv_tips, item.required)
                (etMileage.getTag(R.id.etMileage) as? TextWatcher)?.let {
                    etMileage.removeTextChangedListener(it)
                }
                item?.options?.let {
                    etMileage.setText((it?.firstOrNull()?.textValue))
                }
                val mileageWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // Every edit is saved as the first option's text before any range check.
                        item?.options?.firstOrNull()?.textValue = s.toString()
                        PreCheckHelper.getInstance().dataChange()

                        val edStr = etMileage.text.toString()
                        if (CheckNull.checkNotNull(edStr)) {
                            var ed = 0
                            try {
                                // Text that is not a whole number leaves ed at 0, and 0 is then
                                // compared.
                                ed = edStr.toInt()
                            } catch (e: java.lang.Exception) {
                            }
                            // With no latest mileage there is nothing to compare, so the notice
                            // keeps whatever visibility it had.
                            if (item.latestMileage == null) {
                                return
                            }
                            // The notice stays hidden only when the entry is strictly within
                            // mileageCheckInterval of the latest mileage on either side. With
                            // latestMileage 10000 and interval 500, an entry of 10300 gives 300
                            // and -300, both below 500, so the notice hides. An entry of 10600
                            // gives 600, which is not below 500, so the notice appears.
                            if (ed - item.latestMileage!! < item.mileageCheckInterval!! &&
                                item.latestMileage!! - ed < item.mileageCheckInterval!!
                            ) {
                                tvMileageNotice.setVisibility(View.GONE)
                                return
                            }
                            tvMileageNotice.setVisibility(View.VISIBLE)
                            // Shows the fixed notice text followed by the latest mileage.
                            tvMileageNotice.setText("偏差较大，上次公里数为" + item.latestMileage)
                        } else {
                            // Empty input hides the notice.
                            tvMileageNotice.setVisibility(View.GONE)
                        }
                    }
                }
                etMileage.addTextChangedListener(mileageWatcher)
                // Stores the watcher so the next bind of this view can remove it.
                etMileage.setTag(R.id.etMileage, mileageWatcher)
            }
            PreCheckCombineItemType.TAKE_PHOTO.type -> {
                helper.addOnClickListener(R.id.ivTakePhoto)
                helper.addOnClickListener(R.id.tvPhotoStatus)
                helper.setVisible(R.id.tv_tips, item.required)
                // The photo status label shows only once the item has images, as judged by
                // CheckNull.
                helper.setVisible(R.id.tvPhotoStatus, CheckNull.checkNotNull(item.imgs))
            }
            PreCheckCombineItemType.SELECT_LIST.type -> {
                val recyclerView = helper.getView<RecyclerView>(R.id.rvGrid)
                // A new three-column grid and a new adapter are built on every bind, filled from
                // the item's children.
                recyclerView?.setLayoutManager(GridLayoutManager(mContext, 3))
                val adapter = MalfunctionListAdapter()
                adapter.setOnItemClickListener { adapter, view, position ->
                    val preCheckItemModel = adapter.data[position] as PreCheckItemModel

                    preCheckItemModel.options?.let {
                        // A tap flips chosen on every option of the tapped child, so a child with
                        // a single option toggles between picked and not picked.
                        it.forEach { option ->
                            option.chosen = !option.chosen
                        }
                    }
                    adapter.notifyItemChanged(position)

                    // This branch signals the change through EventBus rather than through
                    // PreCheckHelper dataChange.
                    EventBus.getDefault().post(BaseEvent())
                }
                val itemAnimation = recyclerView.itemAnimator
                if (itemAnimation is SimpleItemAnimator) {
                    // Change animations are turned off so that notifyItemChanged redraws the
                    // tapped cell without a cross-fade.
                    itemAnimation.supportsChangeAnimations = false
                }
                recyclerView.adapter = adapter
                adapter.setNewData(item.children)
            }
            PreCheckCombineItemType.SELECT_BUTTON.type -> {

                // Picked labels get a 1 dp stroke in the configured primary color. Unpicked labels
                // get the same fill and 4 dp corners with no stroke.
                val picked = JKDSGenerator.getInstance().setPadding(16, 5, 16, 5)
                    .setFillColor(Color.parseColor("#F5F5F5")).setStrokeWidth(dip2px(1f))
                    .setStrokeColor(Color.parseColor(CheckCarInit.getInstance().primaryColor))
                    .setRoundRadius(DensityUtils.dip2px(4f)).generateDrawable()

                val unPicked = JKDSGenerator.getInstance().setPadding(16, 5, 16, 5)
                    .setFillColor(Color.parseColor("#F5F5F5")).setStrokeWidth(0).setRoundRadius(DensityUtils.dip2px(4f))
                    .generateDrawable()

                val radioLabel = helper.getView<RadioLabelLayout>(R.id.rg_button_list)
                radioLabel.canCancelCheckItem(false)
                radioLabel?.setCheckedLableBg2(picked)
                radioLabel?.setUncheckedLableBg2(unPicked)
                radioLabel.setCheckedLableTextColor(Color.parseColor(CheckCarInit.getInstance().primaryColor))

                // Labels are built in option order, so a label's index equals its option's index.
                var serviceItemTypeList: MutableList<Label> = ArrayList<Label>()
                item?.options?.forEach {
                    serviceItemTypeList.add(Label(it.optionContent))
                }

                radioLabel?.setLables(serviceItemTypeList, true)


                radioLabel?.setOnLableClickListener { index, label ->
                    item.options?.let {
                        for (index2 in 0 until it.size) {
                            // Single choice: only the option at the clicked index stays chosen,
                            // and all others are cleared.
                            it[index2].chosen = index2 == index
                        }
                    }
                    PreCheckHelper.getInstance().dataChange()
                }
                item?.options?.let {
                    // Restores the saved choice on rebind; setCheckLableIndex is called for each
                    // chosen option in order.
                    for (i in 0 until it.size) {
                        if (it[i].chosen) {
                            radioLabel?.setCheckLableIndex(i)
                        }
                    }
                }
                radioLabel?.updateLabel()
            }
            PreCheckCombineItemType.SELECT_DIALOG.type -> {
                val rvOtherCheckInsuranceList = helper.getView<RecyclerView>(R.id.rv_other_check_insurance_list)
                // The picker row lists fixed labels in a flow layout; a zero change duration makes
                // selection updates redraw at once.
                rvOtherCheckInsuranceList?.setLayoutManager(FlowLayoutManager())

                if (rvOtherCheckInsuranceList.getItemAnimator() != null) {
                    rvOtherCheckInsuranceList.getItemAnimator()?.setChangeDuration(0)
                }

                val insuranceAdapter = InsuranceListAdapter(getInsuranceData())
                rvOtherCheckInsuranceList?.setAdapter(insuranceAdapter)
                // The text stored in the first option decides which label is shown as selected.
                var insurance: String? = item.options?.firstOrNull()?.textValue
                insuranceAdapter.setSelectInsurance(insurance)
                insuranceAdapter.setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        // The last label starts a server search for companies, and the name picked
                        // there is stored as the first option's text. Any other label stores its
                        // own text directly. Both paths then rebind this row through
                        // notifyItemChanged and call dataChange.
                        R.id.tv_insurance_item_name -> {
                            //点击搜索
                            if (position.equals(insuranceAdapter.data.size - 1)) {
                                getInsuranceCompany() { companyName ->
                                    insuranceAdapter.setClickPos(position)
                                    insuranceAdapter.setSelectInsurance(companyName)
                                    item.options?.firstOrNull()?.textValue = companyName
                                    // helper.adapterPosition is read when the callback runs, so it
                                    // gives the row's current position.
                                    notifyItemChanged(helper.adapterPosition)
                                    PreCheckHelper.getInstance().dataChange()
                                }
                            } else {
                                insuranceAdapter.setClickPos(position)
                                insuranceAdapter.setSelectInsurance(insuranceAdapter.data[position] as String)
                                item.options?.firstOrNull()?.textValue = insuranceAdapter.data[position] as String
                                notifyItemChanged(helper.adapterPosition)
                                PreCheckHelper.getInstance().dataChange()
                            }
                        }
                    }
                }

            }
            PreCheckCombineItemType.SELECT_DATE.type -> {
                val llDate = helper.getView<LinearLayout>(R.id.llItem)
                // Shows the stored year-month text.
                helper.setText(R.id.tvInsuranceTime, item.options?.firstOrNull()?.textValue)
                llDate.setOnClickListener {
                    // Opens the shared picker. The chosen value is saved into the first option,
                    // then the row is rebound and dataChange is called.
                    showTimeDialog { time ->
                        item.options?.firstOrNull()?.textValue = time
                        notifyItemChanged(helper.adapterPosition)
                        PreCheckHelper.getInstance().dataChange()
                    }
                }
            }
        }
    }


    /**
     * Returns the lazily created dialog; this method's JVM name is timeDialog.
     */
    @JvmName("timeDialog") private fun getMTimeDialog(): SelectFastTimeDialog {
        return mTimeDialog
    }

    /**
     * Sets the callback, anchors the window at the bottom and shows the dialog. Any exception is
     * printed and, when an ITrackUsabilityDispatch service is registered, reported to it, so a
     * failure to show does not reach the click handler.
     */
    private fun showTimeDialog(success: (String) -> Unit?) {
        try {
            initTimeDialog(success)
            val window = getMTimeDialog().window
            window?.setGravity(Gravity.BOTTOM)
            getMTimeDialog().show()
        } catch (e: Exception) {
            e.printStackTrace()
            if (THServiceManager.get(ITrackUsabilityDispatch::class.java) != null) {
                THServiceManager.get(ITrackUsabilityDispatch::class.java)
                    .trackCodeError(e, "")
            }
        }
    }

    /**
     * Replaces both listeners on the shared dialog each time. Completion builds the result as the
     * year, a hyphen and a two-digit month, so month 3 becomes 03 and 12 stays 12, then dismisses.
     * Cancel only dismisses and calls nothing.
     */
    private fun initTimeDialog(success: (String) -> Unit?) {
        getMTimeDialog().setOncompleteListener {
            val month = getMTimeDialog().month
            var monthStr = if (month < 10) "0$month" else month.toString()
            success("${getMTimeDialog().year}-${monthStr}")
            getMTimeDialog().dismiss()
        }

        getMTimeDialog().setOnCancelListener(View.OnClickListener {
            getMTimeDialog().dismiss()

        })

    }

    /**
     * The company sheet exists only while it is open: its dismiss listener resets pop to null, so
     * the next opening rebuilds it.
     */
    private var pop: QMUIBottomSheet? = null
    /**
     * Lists the companies inside the sheet and is replaced whenever the sheet is rebuilt.
     */
    private var adapter: AdaptationInsuranceAdapter? = null

    /**
     * Requests the company list filtered by name, sending an empty name when none is given.
     * mContext is cast to Activity, so the adapter must be created with an Activity context. A
     * failure is only logged, while a non-null reply opens or refreshes the sheet and passes
     * onSuccess through. The search actions inside the sheet call this again with the typed text.
     */
    private fun getInsuranceCompany(insuranceCompanyName: String? = null, onSuccess: (String) -> Unit) {
        val req = HashMap<String, Any?>()
        req["insuranceCompanyName"] = insuranceCompanyName ?: ""
        THHttpPlatFormRequest.builder(mContext as Activity, LanHuGlobal.getShopGateWayHost() +
                mContext.getString(R.string.check_car_insurance_company_list))
            .params(req).loading(true).response(object : THHttpPlatFormResponse<List<InsuranceCompanyListModel>>() {
                override fun failed(code: Int, errorMessage: String?, data: String?) {
                    LogUtil.d(errorMessage);
                }

                override fun success(respInfo: List<InsuranceCompanyListModel>?) {
                    respInfo?.let {
                        showCompanyDialog(respInfo, onSuccess)
                    }

                }
            }).build().get()
    }

    /**
     * The first call builds the bottom sheet and wires its search box, close button and list.
     * Later calls while the sheet is still open only swap in the new list and click listener,
     * which is how search results refresh it. The click listener is set on every call, so a tap
     * maps its position into the latest reply's list and reports that company name.
     */
    private fun showCompanyDialog(list: List<InsuranceCompanyListModel>, onSuccess: (String) -> Unit) {
        // A view is inflated on each call but used only when the sheet is built.
        val view: View = View.inflate(mContext, R.layout.checkcar_select_company, null)
        if (pop == null) {
            pop = QMUIBottomSheet(mContext).apply {
                setCanceledOnTouchOutside(true)
                setContentView(view)
            }
            //布局控件初始化和获取
            val back: ImageView = view.findViewById(R.id.title_back)
            back.visibility = View.GONE
            val textView: TextView = view.findViewById(R.id.title_concext)
            val back2: ImageView = view.findViewById(R.id.title_cancel)
            val searchLayout:View = view.findViewById(R.id.searchLayout)
            val backLayout:View = view.findViewById(R.id.back)
            val searchEdit:ClearEditText = view.findViewById(R.id.search_edit)
            val tvSearch:TextView = view.findViewById(R.id.tv_search)
            searchLayout.visibility=View.VISIBLE
            backLayout.visibility=View.GONE
            searchEdit.hint="请输入搜索内容"
            searchEdit.imeOptions = EditorInfo.IME_ACTION_SEARCH
            tvSearch.setOnClickListener {
                getInsuranceCompany(insuranceCompanyName = searchEdit.text.toString(),onSuccess)
                InputMethodUtils.hideSoftInput(mContext, searchEdit)
            }
            // The keyboard search action runs the same query as the search button; returning false
            // leaves the default editor handling in place.
            searchEdit.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId === EditorInfo.IME_ACTION_SEARCH) {
                    getInsuranceCompany(insuranceCompanyName = searchEdit.text.toString(),onSuccess)
                    InputMethodUtils.hideSoftInput(mContext, searchEdit)
                    return@OnEditorActionListener false
                }
                false
            })
            textView.text = "选择保险公司"
            back2.setOnClickListener {
                pop?.dismiss()
            }
            val recyclerView: RecyclerView = view.findViewById(R.id.m_ci_recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            adapter = AdaptationInsuranceAdapter()
            adapter?.setNewData(list)
            recyclerView.adapter = adapter
            pop?.setOnDismissListener {
                pop = null
            }
        }
        adapter!!.setOnItemClickListener { _, _, position ->
            onSuccess.invoke(list[position].insuranceCompanyName)
            pop?.dismiss()
        }
        adapter?.setNewData(list)
        // Shows the sheet only when it is not already visible, so a refresh after a search keeps
        // it open without reopening it.
        if (pop != null && !pop!!.isShowing) {
            pop?.show()
        }
    }

    /**
     * Fixed labels for the picker row. The last entry must stay last, because convert treats the
     * final position as the trigger for the server search.
     */
    private fun getInsuranceData(): ArrayList<String> {
        val stringList: ArrayList<String> = ArrayList()
        stringList.add("平安保险")
        stringList.add("人保财险")
        stringList.add("太平洋保险")
        stringList.add("中国人寿保险")
        stringList.add("选择其他")

        return stringList
    }

    /**
     * Converts dp to whole pixels using the system display density, rounding to the nearest pixel
     * by adding 0.5 before truncating. At density 2.75, 1 dp gives 2.75 + 0.5 = 3.25, which
     * becomes 3 px.
     */
    fun dip2px(dipValue: Float): Int {
        val scale: Float = Resources.getSystem().getDisplayMetrics().density
        return (dipValue * scale + 0.5f).toInt()
    }

}
