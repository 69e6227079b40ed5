/*
 * Binds the main pre-check steps as numbered rows and swaps the number for a completion mark once
 * a step is done.
 */
package com.dortemex.android.business.checkcar.precheck.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.model.PreCheckMainItemModel

class PreCheckMainItemAdapter : BaseQuickAdapter<PreCheckMainItemModel, BaseViewHolder>(R.layout.item_order_arrive_precheck_v2_main) {
    override fun convert(helper: BaseViewHolder, item: PreCheckMainItemModel?) {
        item?.let {
            // Subtracting headerLayoutCount keeps numbering starting at 1 past any headers: with
            // one header, layoutPosition 1 shows "1".
            helper.setText(R.id.tv_item_order, "${helper.layoutPosition - headerLayoutCount + 1}")
            helper.setText(R.id.tv_item, it.stepDisplayName)
            // The two views get opposite flags from hasDone, so the number and the mark are never
            // in the same state.
            helper.setGone(R.id.tv_item_order, !it.hasDone)
            helper.setGone(R.id.img_complete, it.hasDone)
        }
    }
}
