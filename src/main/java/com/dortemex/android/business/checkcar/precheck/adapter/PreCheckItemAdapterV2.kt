/*
 * Binds pre-check items into flaw-photo rows with the item name, plus a status badge and text
 * color picked by whether CheckNull flags imgs. The one row whose adapter position matches the
 * index given to setIndex is highlighted.
 */
package com.dortemex.android.business.checkcar.precheck.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.lib.util.CheckNull

class PreCheckItemAdapterV2 : BaseQuickAdapter<PreCheckItemModel, BaseViewHolder>(R.layout.business_checkcar_item_flaw_photo) {

    /**
     * -1 matches no adapter position, so no row is highlighted until setIndex is called.
     */
    private var currentIndex: Int = -1

    /**
     * Only stores the position, so rows show the new highlight once they are rebound.
     */
    fun setIndex(position: Int) {
        this.currentIndex = position
    }

    override fun convert(helper: BaseViewHolder, item: PreCheckItemModel?) {
        item?.let {
            helper.setText(R.id.tv_item, it.displayName)
            if (CheckNull.checkNull(it.imgs)) {
                helper.setBackgroundRes(R.id.tv_type, R.drawable.business_checkcar_green_ok)
                helper.setTextColor(R.id.tv_item, Color.parseColor("#666666"))
                helper.setBackgroundRes(R.id.ll_category, R.drawable.interior_item_default)
            } else {
                helper.setBackgroundRes(R.id.tv_type, R.drawable.business_checkcar_yichang)
                // "#4dff0000" is ARGB: red at alpha 0x4d, about 30% opaque.
                helper.setTextColor(R.id.tv_item, Color.parseColor("#4dff0000"))
                helper.setBackgroundRes(R.id.ll_category, R.drawable.interior_item_select)
            }
            // This runs after the image check, so the row at currentIndex finally gets the gray
            // stroked background and every other row gets the default one.
            if (currentIndex == helper.adapterPosition) {
                helper.setBackgroundRes(R.id.ll_category, R.drawable.rectangle_gray_with_stoke_bg)
            } else {
                helper.setBackgroundRes(R.id.ll_category, R.drawable.interior_item_default)
            }
        }

    }
}
