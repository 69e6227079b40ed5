/*
 * Binds a multi-type list of pre-check items, picking each row's layout by listItemType. Each row
 * writes the user's input back into the item's options or children and then calls
 * PreCheckHelper.dataChange(); the fault grid posts a BaseEvent instead. Free-text rows keep their
 * TextWatcher as a view tag, so a recycled holder drops the old watcher before it is bound again.
 * Date rows share one year-month dialog that is built on first use. Insurance rows fetch a company
 * list over HTTP and show it in a bottom sheet whose search runs the fetch again; both write the
 * first option's textValue and refresh only that row.
 */
package com.dortemex.android.business.checkcar.precheck.adapter

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckCombineItemType
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper
import com.dortemex.android.business.checkcar.precheck.model.InsuranceCompanyListModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.InputMethodUtils
import com.dortemex.android.lib.util.android.ContextHolder
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.lib.widget.ClearEditText
import com.dortemex.android.lib.widget.group.radiolabelgroup.Label
import com.dortemex.android.lib.widget.group.radiolabelgroup.RadioLabelLayout
import com.dortemex.android.lib.widget.recyclerview.Decoration
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.dialog.SelectFastTimeDialog
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch
import org.greenrobot.eventbus.EventBus

/**
 * 综合检测
 */
class PreCheckCombineCheckAdapter(itemList: List<PreCheckItemModel>) :
        BaseMultiItemQuickAdapter<PreCheckItemModel, BaseViewHolder>(itemList) {

    /**
     * Built on first use and shared by every SELECT_DATE row; the year range and the hidden day
     * column are set once, so only the completion listener changes per click.
     */
    private val mTimeDialog: SelectFastTimeDialog by lazy { SelectFastTimeDialog(mContext, R.style.AlertDialogStyle).apply {
        initYearAndAllValue(5, 0)
        setDayView(false)
    } }

    /**
     * Non-null only from the moment it is built until it is dismissed, because its dismiss
     * listener sets it back to null.
     */
    private var pop: QMUIBottomSheet? = null

    /**
     * Kept so that a later fetch, while the sheet still exists, can swap the list data and the
     * click handler.
     */
    private var adapter: com.dortemex.android.business.checkcar.precheck.adapter.AdaptationInsuranceAdapter? = null

    /**
     * SELECT_DIALOG and SELECT_DATE share one layout, so both branches set the hint and the click
     * behaviour on the same tv_value and llItem views.
     */
    init {
        addItemType(PreCheckCombineItemType.VIN_CODE.type, R.layout.item_pre_check_combine_check_vin)

        addItemType(PreCheckCombineItemType.NUMBER_TEXT.type, R.layout.item_pre_check_combine_check_input)

        addItemType(PreCheckCombineItemType.TAKE_PHOTO.type, R.layout.item_pre_check_combine_check_take_photo)

        addItemType(PreCheckCombineItemType.SELECT_LIST.type, R.layout.item_pre_check_combine_check_list)

        addItemType(PreCheckCombineItemType.SELECT_BUTTON.type, R.layout.item_pre_check_combine_check_button)

        addItemType(PreCheckCombineItemType.SELECT_DIALOG.type, R.layout.item_pre_check_combine_check_dialog)

        addItemType(PreCheckCombineItemType.SELECT_DATE.type, R.layout.item_pre_check_combine_check_dialog)

    }

    /**
     * The title is set before the null check, so it runs even for a null item.
     */
    override fun convert(helper: BaseViewHolder, item: PreCheckItemModel?) {

        helper.setText(R.id.tv_title, item?.displayName)

        if (item == null) return

        when (item.listItemType) {
            PreCheckCombineItemType.VIN_CODE.type -> {

                // Clicks on the scan icon and on the result text go out through BaseQuickAdapter's
                // item-child click listener rather than being handled here.
                helper.addOnClickListener(R.id.iv_vin)

                helper.addOnClickListener(R.id.tv_vin_result)

                // Shows the first option's text; when options is null, the recycled text view is
                // left as it was.
                item.options?.let {
                    helper.setText(R.id.tv_vin_result, it.firstOrNull()?.textValue)
                }
            }
            PreCheckCombineItemType.NUMBER_TEXT.type -> {

                // The previous watcher must be removed before setText below, or a watcher left by
                // a recycled holder would copy this text into another item and fire dataChange.
                val editText: EditText = helper.getView(R.id.et_Kilometer)

                (editText.getTag(R.id.et_Kilometer) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }

                // Filled while no watcher is attached, so loading the value does not count as a
                // user edit.
                item.options?.also { editText.setText(it.firstOrNull()?.textValue) }

                val watcher = object : TextWatcher {

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable?) {

                        // Only the first option is written; with null or empty options the text is
                        // dropped, but dataChange still fires.
                        item.options?.firstOrNull()?.textValue = s.toString()

                        PreCheckHelper.getInstance().dataChange()
                    }
                }

                editText.addTextChangedListener(watcher)
                // Stored under the field's own id, so the next bind of this holder can find the
                // watcher and remove it.
                editText.setTag(R.id.et_Kilometer, watcher)
            }
            PreCheckCombineItemType.TAKE_PHOTO.type -> {

                helper.addOnClickListener(R.id.iv_dashboard_takephoto)
                helper.addOnClickListener(R.id.tv_dashboard_takephoto)
                helper.addOnClickListener(R.id.iv_dashboard_photo)

                // The camera icon is hidden when checkNull(imgs) is true, while the prompt text
                // and the photo are hidden when it is false, so the two groups are always in
                // opposite states.
                helper.setGone(R.id.iv_dashboard_takephoto, CheckNull.checkNull(item.imgs))
                helper.setGone(R.id.tv_dashboard_takephoto, !CheckNull.checkNull(item.imgs))
                helper.setGone(R.id.iv_dashboard_photo, !CheckNull.checkNull(item.imgs))

                // Only the first image's URL is displayed.
                item.imgs?.also { ImageLoaderUtils.displayBanner(helper.getView<View>(R.id.iv_dashboard_photo), it.firstOrNull()?.url) }
            }
            PreCheckCombineItemType.SELECT_LIST.type -> {
                val recyclerView: RecyclerView = helper.getView(R.id.rv_trouble_lamp)

                // A two-column grid with vertical scrolling disabled is installed on every bind,
                // so the inner list lays out all cells and does not scroll by itself.
                recyclerView.layoutManager = object : androidx.recyclerview.widget.GridLayoutManager(ContextHolder.getContext(), 2) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }

                // A new adapter is created on each bind, and the click handler below closes over
                // this instance.
                val adapter = PreCheckFaultAdapter()

                // Flips chosen on every option of the clicked cell; for example, [true, false]
                // becomes [false, true].
                adapter.setOnItemClickListener { _, _, position ->

                    adapter.data[position].options?.forEach {
                        it.chosen = !it.chosen
                    }

                    adapter.notifyItemChanged(position)

                    EventBus.getDefault().post(BaseEvent())
                }

                // Guard so that rebinding a recycled view does not stack spacing decorations.
                if (recyclerView.itemDecorationCount == 0) {
                    recyclerView.addItemDecoration(XSpacesItemDecoration(8f, Decoration.TOP, 6))

                }

                val itemAnimator = recyclerView.itemAnimator

                // Disabling change animations stops the cross-fade when notifyItemChanged redraws
                // a toggled cell.
                if (itemAnimator is SimpleItemAnimator) {
                    itemAnimator.supportsChangeAnimations = false
                }

                recyclerView.adapter = adapter

                // The item's own children list is passed, so toggles change the item's models
                // directly.
                adapter.setNewData(item.children)


            }
            PreCheckCombineItemType.SELECT_BUTTON.type -> {

                val rg_button_list: RadioLabelLayout = helper.getView(R.id.rg_button_list)

                // Deselection is turned off, so a picked label cannot be cleared by tapping it
                // again.
                rg_button_list.canCancelCheckItem(false)

                val list: ArrayList<Label> = ArrayList()

                item.options?.forEach {
                    list.add(Label(it.optionContent))
                }

                // Labels are rebuilt from options in the same order, so a label index equals an
                // option index.
                rg_button_list.setLables(list, true)

                // Single choice: the clicked index becomes chosen and every other option is
                // cleared; clicking index 1 of three gives [false, true, false].
                rg_button_list.setOnLableClickListener { index, label ->

                    item.options?.forEachIndexed { position, optionsModel ->
                        optionsModel.chosen = position == index
                    }

                    PreCheckHelper.getInstance().dataChange()
                }

                // Restores the checked label from the model's chosen flags before updateLabel
                // redraws the group.
                item.options?.forEachIndexed { index, optionsModel ->

                    if (optionsModel.chosen) {
                        rg_button_list.setCheckLableIndex(index)
                    }
                }

                rg_button_list.updateLabel()
            }
            PreCheckCombineItemType.SELECT_DIALOG.type -> {

                // Shown while the first option has no text.
                helper.getView<TextView>(R.id.tv_value).hint = "请选择保险公司"

                helper.setText(R.id.tv_value, item.options?.firstOrNull()?.textValue)

                // The listener is replaced on each bind, so it captures the current item and
                // holder.
                helper.getView<LinearLayout>(R.id.llItem).setOnClickListener {

                    // Called without a search term, so the request sends an empty company name.
                    getInsuranceCompany { name ->

                        item.options?.firstOrNull()?.textValue = name

                        // adapterPosition is read when the network callback runs, not when the
                        // listener was set.
                        notifyItemChanged(helper.adapterPosition)

                        PreCheckHelper.getInstance().dataChange()
                    }

                }
            }
            PreCheckCombineItemType.SELECT_DATE.type -> {

                helper.getView<TextView>(R.id.tv_value).hint = "请选择保险到期日期"

                val linerLayout = helper.getView<LinearLayout>(R.id.llItem)

                helper.setText(R.id.tv_value, item.options?.firstOrNull()?.textValue)

                linerLayout.setOnClickListener {

                    showTimeDialog {

                        item.options?.firstOrNull()?.textValue = it

                        notifyItemChanged(helper.adapterPosition)

                        PreCheckHelper.getInstance().dataChange()
                    }
                }
            }
        }
    }

    /**
     * Sets the completion callback, anchors the dialog to the bottom of the window and shows it.
     * Any exception is printed and, if a usability tracker is registered, reported with an empty
     * message.
     */
    private fun showTimeDialog(success: (String) -> Unit) {
        try {
            initTimeDialog { success(it) }
            mTimeDialog.window?.setGravity(Gravity.BOTTOM)
            mTimeDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
            if (THServiceManager.get(ITrackUsabilityDispatch::class.java) != null) {
                THServiceManager.get(ITrackUsabilityDispatch::class.java).trackCodeError(e, "")
            }
        }
    }

    private fun initTimeDialog(success: (String) -> Unit) {

        // Replaced on each call, so only the most recently clicked row receives the chosen value.
        mTimeDialog.setOncompleteListener(View.OnClickListener {
            mTimeDialog.let {

                val m = mTimeDialog.month

                // Pads the month to two digits: month 7 gives "Y-07" and month 12 gives "Y-12".
                val text = mTimeDialog.year.toString() + "-" + if (m < 10) "0$m" else m.toString()
                success(text)

                it.dismiss()
            }
        })

        // Cancel only dismisses the dialog, so the row keeps its previous value.
        mTimeDialog.setOnCancelListener(View.OnClickListener {
            mTimeDialog.let {
                it.dismiss()
            }
        })

    }

    /**
     * Sends the term as insuranceCompanyName (empty when null) with a loading indicator. A
     * non-null response opens the picker, and a failure is only logged. mContext must be an
     * Activity, or the cast throws.
     */
    private fun getInsuranceCompany(value: String? = null, success: (String) -> Unit) {
        val map = HashMap<String, Any>()
        map["insuranceCompanyName"] = value ?: ""

        THHttpPlatFormRequest.builder(mContext as Activity,
                LanHuGlobal.getShopGateWayHost() + mContext.getString(R.string.check_car_insurance_company_list))
                .params(map).loading(true).response(object : THHttpPlatFormResponse<MutableList<InsuranceCompanyListModel>>() {

                    override fun success(respInfo: MutableList<InsuranceCompanyListModel>?) {
                        respInfo?.also {
                            showCompanyDialog(it, success)
                        }
                    }

                    override fun failed(code: Int, errorMessage: String?, data: String?) {

                        LogUtil.d(errorMessage)
                    }
                }).build().get()
    }

    private fun showCompanyDialog(list: MutableList<InsuranceCompanyListModel>, success: (String) -> Unit) {

         // Inflated on every call, but used only when a new sheet is built below.
         val view: View = View.inflate(mContext, R.layout.checkcar_select_company, null)

        // Setup runs once per sheet lifetime; later calls while the sheet exists only refresh the
        // data and the click handler.
        if (pop == null) {

            pop = QMUIBottomSheet(mContext)
            pop?.setCanceledOnTouchOutside(true)
            pop?.setContentView(view)

            val titleBack: ImageView = view.findViewById(R.id.title_back)
            titleBack.visibility = View.GONE

            val concext: TextView = view.findViewById(R.id.title_concext)
            val cancel: ImageView = view.findViewById(R.id.title_cancel)
            val layoutSearch: View = view.findViewById(R.id.searchLayout)
            val back: View = view.findViewById(R.id.back)
            val edit: ClearEditText = view.findViewById(R.id.search_edit)
            val search: TextView = view.findViewById(R.id.tv_search)

            layoutSearch.visibility = View.VISIBLE
            back.visibility = View.GONE
            edit.hint = "请输入搜索内容"
            edit.imeOptions = EditorInfo.IME_ACTION_SEARCH
            search.setOnClickListener {

                // Searches again using the success callback captured when this sheet was built;
                // the new response finds pop non-null and only updates the list.
                getInsuranceCompany(edit.text.toString(), success)

                InputMethodUtils.hideSoftInput(mContext, edit)
            }
            edit.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    getInsuranceCompany(edit.text.toString(), success)

                    InputMethodUtils.hideSoftInput(mContext, edit)
                }
                // Returning false leaves any further handling of the action to the framework.
                false
            }

            concext.text = "选择保险公司"
            cancel.setOnClickListener { pop?.dismiss() }
            val recyclerView: RecyclerView = view.findViewById(R.id.m_ci_recycler_view)

            recyclerView.layoutManager = LinearLayoutManager(mContext)
            adapter = com.dortemex.android.business.checkcar.precheck.adapter.AdaptationInsuranceAdapter()
            adapter!!.setNewData(list)
            recyclerView.adapter = adapter

            // Clearing pop here makes the next call build a new sheet that captures the current
            // callback.
            pop?.setOnDismissListener {
                pop = null
            }
        }
        // Reassigned on each call, so a click position indexes the list just received and reports
        // that company's name.
        adapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapters, v, position ->

            success(list[position].insuranceCompanyName)

            pop?.dismiss()
        }
        adapter?.setNewData(list)
        if (pop == null || pop?.isShowing == true) {
            // 如果dialog不存在或者已经在显示就不用继续向下执行了
            return
        }
        pop?.show()
    }

}
