/*
 * Edits the customer's free-text description of the car, with a limit of 200 characters. The text
 * is kept in the first option of the first child of the bound PreCheckItemModel. Quick-input
 * phrases are loaded per account from preferences, falling back to a built-in list, and shown as
 * tags after a leading "edit" tag. Tapping a phrase appends it to the editor. The edit tag opens
 * EditQuickInputFragment, and the edited list is persisted and shown again. saveCheck hands the
 * model's children to PreCheckHelper.
 */
package com.dortemex.android.business.checkcar.precheck2.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView

import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.business.checkcar.precheck2.adapter.QuickInputAdapter
import com.dortemex.android.business.checkcar.precheck2.util.BeanUtil
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.PreferenceUtil
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.lib.widget.recyclerview.FlowLayoutManagerV2
import com.dortemex.android.platform.dispatch.login.ILoginDispatch
import com.dortemex.android.platform.sensor.bury.SensorBuryData

/**
 * 客户描述
 *
 */
class CustomerDesFragment : PreCheckBaseFragment() {

    /**
     * The phrases in stored order, without the leading edit tag. Tag position N in the adapter
     * maps to index N-1 here.
     */
    var listData: List<String>? = null
    /**
     * Set by setTextValue when the new text differs from the stored value.
     */
    private var mDataChange = false
    private var mPreCheckItemModel: PreCheckItemModel? = null

    /**
     * Walks model, then first child, then first option. It yields null when any link is missing or
     * the list is empty.
     */
    private fun getTextValue(): String? {
        return mPreCheckItemModel?.children?.firstOrNull()?.options?.firstOrNull()?.textValue
    }

    override fun updateItemContent(
        itemModel: PreCheckItemModel?,
        stepId: String?,
        checkId: String,
        recId: String?
    ) {
        // Binds the model and shows its stored text. Setting the text fires the watcher from
        // initViews if it is already attached.
        this.mPreCheckItemModel = itemModel
        val model = requireView().findViewById<AppCompatEditText>(R.id.input_edit)
        model?.setText(getTextValue())
    }

    override fun updateItemContent(
        itemModel: PreCheckItemModel?,
        stepId: String?,
        checkId: String,
        recId: String?,
        plateNo: String?
    ) {
        // Same as the four-argument overload. plateNo is not used.
        this.mPreCheckItemModel = itemModel
        val model = requireView().findViewById<AppCompatEditText>(R.id.input_edit)
        model?.setText(getTextValue())
    }

    override fun saveCheck(checkId: String, stepId: String, recId: String, saveBack: () -> Unit) {
        // With no bound model nothing is saved and saveBack is never invoked. Otherwise saveBack
        // runs inside PreCheckHelper's completion callback.
        mPreCheckItemModel?.let {
            PreCheckHelper.getInstance().savePreCheck(
                activity, it.children as MutableList<PreCheckItemModel>?, checkId, stepId, 2, recId
            ) {
                saveBack.invoke()
            }
        }

    }

    override fun checkContent() {
    }

    /**
     * A JSON-style array of default phrases, used by initData when no list is stored for the
     * account.
     */
    private val defaultStr =
        "['车辆有划痕','发动机异响','提速慢/加速无力','发动机怠速不稳、抖动','检查刹车片','油耗高']"


    /**
     * The last accepted editor text of at most 200 characters. The watcher uses it to roll the
     * editor back when input goes over the limit.
     */
    var inputEditText = ""

    /**
     * The editor text plus a full-width comma, or empty when the editor is empty. A tapped phrase
     * is appended to this value.
     */
    var quickInputContent: String? = ""

    override fun initViews(context: Context, root: View) {
        val rvEdit = view?.findViewById<RecyclerView>(R.id.quick_input_list)
        val wordLimit = view?.findViewById<TextView>(R.id.word_limit)
        val flowLayoutManager = FlowLayoutManagerV2()
        //设置布局管理器
        rvEdit?.layoutManager = flowLayoutManager
        //设置适配器
        val adapter = QuickInputAdapter()
        rvEdit?.adapter = adapter
        // getShowList puts the edit tag at position 0 ahead of the phrases.
        adapter.setNewData(getShowList(listData))
        val editText = requireView().findViewById<AppCompatEditText>(R.id.input_edit)
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Updates the counter, for example "37/200", for any length up to the limit.
                if (s?.length!! <= 200 && s.length >= 0) {
                    wordLimit?.text = s?.length.toString() + "/200"
                }
                if (s?.length!! <= 200) {
                    requireView().findViewById<AppCompatEditText>(R.id.input_edit)?.let {
                        inputEditText = it.text.toString()
                    }
                } else if (s?.length!! > 200) {
                    requireView().findViewById<AppCompatEditText>(R.id.input_edit)?.setText(
                        inputEditText,
                        TextView.BufferType.NORMAL
                    )

                    val tempLength = inputEditText.length
                    requireView().findViewById<AppCompatEditText>(R.id.input_edit)
                        ?.setSelection(tempLength)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // The comma suffix lets a tapped phrase read as a new clause. The model is updated
                // on every change through setTextValue.
                if (s != null && s.isEmpty()) {
                    quickInputContent = ""
                } else {
                    quickInputContent = inputEditText + "，"
                }
                setTextValue(inputEditText)
            }

        })
        // item子view的点击事件
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.quick_input_tag) {
                when (position) {
                    0 -> {
                        // A JSON round trip makes a separate ArrayList copy of the shown tags.
                        // Dropping index 0 removes the edit tag, so the dialog receives only the
                        // phrases.
                        val listJson = adapter.data as List<String>
                        val strJson = BeanUtil.listToJson(listJson)
                        val list = BeanUtil.jsonToList(strJson, String::class.java) as ArrayList<String>
                        list.removeAt(0)
                        val distorRecordFragment = EditQuickInputFragment.newInstance(list)
                        activity?.supportFragmentManager?.let { distorRecordFragment.show(it, "") }
                        distorRecordFragment.setOnEditFinished { data, isEdited ->
                            //弹出编辑快捷栏，数据回流；
                            if (isEdited) {
                                val newList = BeanUtil.jsonToList(data, String::class.java)
                                // The edited list is saved under the account id plus a fixed
                                // suffix, which is the same key initData reads. listData and the
                                // tags are then rebuilt from the new list.
                                PreferenceUtil.getInstance(activity).saveString(
                                    THServiceManager.get(
                                        ILoginDispatch::class.java
                                    ).accountId.toString() + "-p-q-d", data
                                )
                                listData = newList
                                adapter.setNewData(getShowList(newList))
                            }
                        }
                    }
                    else -> {
                        // Stops appending once the pending content is longer than 201 characters.
                        if ((quickInputContent?.length!!) > 201) return@setOnItemChildClickListener
                        listData?.let {
                            // The tag position is shifted by the leading edit tag. For example,
                            // position 3 maps to listData[2].
                            val index = position - 1
                            if (index >= 0 && index <= it.size) {
                                val content = it[index]
                                SensorBuryData.trackClickElement(
                                    "quick_words_click",
                                    "/welcome/preCheck",
                                    content,
                                    ""
                                )
                                if (!TextUtils.isEmpty(content)) {
                                    quickInputContent += content
                                    requireView().findViewById<AppCompatEditText>(R.id.input_edit)
                                        ?.setText(quickInputContent)
                                    requireView().findViewById<AppCompatEditText>(R.id.input_edit)
                                        ?.setSelection(quickInputContent?.length!! - 1)
                                }
                            }
                        }
                    }
                }
            }

        }


    }

    fun setTextValue(text: String) {
        val oldText = getTextValue()
        // TextUtils.equals treats two nulls as equal, but null and "" as different. The write
        // below is skipped if the model chain is missing.
        mDataChange = !TextUtils.equals(oldText, text)

        mPreCheckItemModel?.children?.firstOrNull()?.options?.firstOrNull()?.textValue = text
    }

    override fun initData() {
        // Reads the account-keyed JSON list. When nothing is stored, the built-in defaults are
        // used.
        listData = BeanUtil.jsonToList(
            PreferenceUtil.getInstance(activity).getString(
                THServiceManager.get(ILoginDispatch::class.java).accountId.toString() + "-p-q-d",
                defaultStr
            ), String::class.java
        )
    }

    override fun bindListener() {

    }

    override fun getLayoutId(): Int {
        return R.layout.business_checkcar_fragment_layout_customer_eval
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun getShowList(data: List<String>?): ArrayList<String> {
        // The capacity of 30 matches the cap below: the edit tag plus at most 29 phrases. For
        // example, a list of 40 phrases shows 30 tags.
        val showList = ArrayList<String>(30)
        showList.add("编辑快捷输入")
        if (CheckNull.checkNotNull(data)) {
            data!!.forEach { content ->
                if (showList.size < 30) {
                    showList.add(content)
                }
            }
        }
        return showList
    }

    companion object {

        fun newInstance() =
            CustomerDesFragment().apply {
                arguments = Bundle().apply {}
            }
    }
}
