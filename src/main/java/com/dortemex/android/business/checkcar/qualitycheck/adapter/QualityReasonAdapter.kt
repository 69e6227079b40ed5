/*
 * Shows not-rework reasons as a radio list with a single checked row. index holds the checked
 * position. While index is -1, the first row bound whose code text equals reasonCode becomes
 * checked and its position is stored in index. Callers read or move the selection with getIndex
 * and setIndex, and after that reasonCode no longer affects which row is checked.
 */
package com.dortemex.android.business.checkcar.qualitycheck.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.qualitycheck.model.NotReworkReason

/**
 * 不返工 质检 原因 adapter
 */
class QualityReasonAdapter constructor(private var reasonCode: String?) :
        BaseQuickAdapter<NotReworkReason, BaseViewHolder>(R.layout.item_quality_check_reason) {

    /**
     * -1 means no row has been checked yet.
     */
    private var index = -1
    fun getIndex() = index
    fun setIndex(index: Int) { this.index = index }

    override fun convert(helper: BaseViewHolder, item: NotReworkReason?) {
        helper.setText(R.id.tv_name, item?.name)

        when {
            // && binds tighter than ||, so a row is checked if it sits at index, or if nothing is
            // checked yet and its code matches reasonCode. With reasonCode "2" and codes 1, 2, 3
            // in rows 0 to 2, row 1 matches and index becomes 1.
            index == helper.adapterPosition || index == -1 && TextUtils.equals(item?.code.toString(), reasonCode) -> {
                if (index == -1) {
                    index = helper.adapterPosition
                }
                helper.setImageResource(R.id.iv_icon, R.drawable.business_base_icon_radio_checked)
            }
            else -> helper.setImageResource(R.id.iv_icon, R.drawable.business_base_icon_radio_unchecked)
        }
    }
}
