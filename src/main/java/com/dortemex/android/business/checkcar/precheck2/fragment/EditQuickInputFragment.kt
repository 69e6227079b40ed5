/*
 * Bottom dialog for editing a list of quick-input phrases. newInstance keeps the caller's list and
 * a JSON snapshot of it in companion fields. bindData then shows at most 30 entries in a flow-laid
 * RecyclerView, and the text box adds new phrases of up to 20 characters at the front. The typed
 * text is mirrored in inputEditText, which decides whether the add button is enabled. Submit hands
 * the edited list back as JSON through editFinish, while closing dismisses the dialog without
 * calling it.
 */
package com.dortemex.android.business.checkcar.precheck2.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck2.adapter.QuickInputEditAdapter
import com.dortemex.android.business.checkcar.precheck2.util.BeanUtil
import com.dortemex.android.lib.dialog.base.BaseDialog
import com.dortemex.android.lib.dialog.base.ViewHolder
import com.dortemex.android.lib.uikit.button.THButton
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.widget.recyclerview.FlowLayoutManager
import com.dortemex.android.platform.sensor.bury.SensorBuryData

/**
 * Description 编辑快捷输入内容
 */
class EditQuickInputFragment : BaseDialog() {
    /**
     * Receives the edited list as JSON plus a flag; the submit button is the only caller here and
     * always passes true.
     */
    var editFinish: ((String, Boolean) -> Unit)? = null

    companion object {
        /**
         * JSON snapshot of the list as it was passed in, decoded on each edit to tell whether
         * anything changed.
         */
        var backUp: String? = null
        /**
         * Companion fields are shared by every instance, so opening another dialog replaces the
         * list this one is editing.
         */
        var listData: ArrayList<String>? = null

        /**
         * Must be used to create the dialog, because bindData binds nothing while listData is
         * null.
         */
        fun newInstance(data: ArrayList<String>): EditQuickInputFragment {
            listData = data
            backUp = BeanUtil.listToJson(listData)
            return EditQuickInputFragment().apply {
                configs(-1,
                        R.layout.business_checkecar_fragment_edit_dialog,
                        -1, -2, BaseDialog.LayoutIndexs.Bottom, null)
            }
        }
    }

    fun setOnEditFinished(editFinish: (String, Boolean) -> Unit) {
        this.editFinish = editFinish
    }

    override fun bindData(viewHolder: ViewHolder?) {
        if (listData != null) {
            // Submit is enabled as soon as the view is bound, before any edit is made.
            setSubmitUI()
            requireView().findViewById<THButton>(R.id.btn_bcfed_submit).setOnClickListener {
                editFinish?.invoke(BeanUtil.listToJson(listData), true)
                dismissAllowingStateLoss()
            }
            // Hides the keyboard and dismisses without calling editFinish.
            viewHolder?.getView<ImageView>(R.id.btn_close_dialog)?.setOnClickListener {
                hideSoftKeyBoard()
                dismissAllowingStateLoss()
            }
            val recyclerView = viewHolder?.getView<RecyclerView>(R.id.quick_input_list)
            val inputEdit = viewHolder?.getView<EditText>(R.id.input_edit)
            inputEdit?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    showInputMethod(inputEdit)
                }
            }
            val layoutManager = FlowLayoutManager()
            recyclerView?.layoutManager = layoutManager
            val adapter = QuickInputEditAdapter()
            recyclerView?.adapter = adapter
            // Replaces listData with a copy cut to 30 entries, so later additions go to that copy
            // rather than the caller's list.
            listData = getShowList()
            adapter.setNewData(listData)
            adapter.setOnClickListener {
                // Decodes the snapshot on every click and enables submit only when the current
                // list differs from it.
                val temp = BeanUtil.jsonToList(backUp, String::class.java)
                if (null != listData && null != temp) {
                    if (!BeanUtil.isListEqual(temp, listData)) {
                        setSubmitUI()
                    }
                }
            }
            requireView().findViewById<THButton>(R.id.btn_bcfed_add_quick_input).setOnClickListener {
                // Only non-empty text of at most 20 characters is added; the watcher below
                // normally keeps the text within that limit.
                if (!TextUtils.isEmpty(inputEditText) && inputEditText.length <= 20) {
                    SensorBuryData.trackClickElement("quick_words_add_diy", "/welcome/preCheck", inputEditText, "")
                    //点击添加
                    listData?.add(0, inputEditText)
                    // New entries go to the front and the list is cut back to 30, so with 30
                    // entries already, adding one drops the last.
                    listData = getShowList()
                    adapter.setNewData(listData)
                    // Clearing the box fires the watcher, which resets inputEditText to empty and
                    // disables the add button.
                    inputEdit?.setText("")
                    val temp = BeanUtil.jsonToList(backUp, String::class.java)
                    if (null != listData && null != temp) {
                        if (!BeanUtil.isListEqual(temp, listData)) {
                            setSubmitUI()
                        }
                    }
                }
            }
            inputEdit?.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // s is assumed non-null; the counter shows for example 7/20 and is left
                    // unchanged while the text is over the limit.
                    if (s?.length!! <= 20) {
                        if ((s.length >= 0)) {
                            requireView().findViewById<TextView>(R.id.word_limit)?.text = s.length.toString() + "/20"
                        }
                    }
                    // 超过20个字时恢复为上一次的内容，并把光标移到末尾
                    if (s.length <= 20) {
                        inputEditText = inputEdit.text.toString()
                    } else if (s.length > 20) {
                        // Restoring the last accepted text fires this method again with a valid
                        // length. For example, a paste that makes 23 characters reverts to the
                        // previous 18, and the counter shows 18/20.
                        inputEdit.setText(inputEditText, TextView.BufferType.NORMAL)
                        val len = inputEditText.length
                        inputEdit.setSelection(len)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Runs after the length check, so the add button follows the accepted text,
                    // not over-long input.
                    setAddUI()
                }
            })

            adapter.setOnItemClickListener { adapter, view, position ->

            }


        }

    }

    //记录输入的文字
    private var inputEditText: String = ""

    /**
     * Sets both the view's enabled state and the THButton's own enabled look.
     */
    private fun setSubmitUI() {
        requireView().findViewById<THButton>(R.id.btn_bcfed_submit).isEnabled = true
        requireView().findViewById<THButton>(R.id.btn_bcfed_submit).setButtonEnable(true)
    }

    /**
     * The add button is enabled only while the accepted text is non-empty.
     */
    private fun setAddUI() {
        if (inputEditText.isNotEmpty()) {
            requireView().findViewById<THButton>(R.id.btn_bcfed_add_quick_input).isEnabled = true
            requireView().findViewById<THButton>(R.id.btn_bcfed_add_quick_input).setButtonEnable(true)
        } else {
            requireView().findViewById<THButton>(R.id.btn_bcfed_add_quick_input).isEnabled = false
            requireView().findViewById<THButton>(R.id.btn_bcfed_add_quick_input).setButtonEnable(false)
        }
    }

    /**
     * Builds a new list holding the first 30 entries of listData in order; it is empty when
     * listData fails the null check.
     */
    private fun getShowList(): ArrayList<String> {
        val showList: ArrayList<String> = ArrayList(30)
        if (CheckNull.checkNotNull(listData)) {
            for (content in listData!!) {
                if (showList.size < 30) {
                    showList.add(content)
                }
            }
        }
        return showList
    }
}
