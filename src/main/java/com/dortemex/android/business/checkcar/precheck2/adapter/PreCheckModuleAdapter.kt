/*
 * Renders one row per pre-check module: a label picked from the module's keyName, its display
 * name, and a finish mark shown only when the module is done, with colours switched between the
 * configured primary colour and a fixed default.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.config.CheckCarInit
import com.dortemex.android.business.checkcar.precheck.model.PreCheckMainItemModel

class PreCheckModuleAdapter : BaseQuickAdapter<PreCheckMainItemModel, BaseViewHolder>(R.layout.business_checkcar_item_precheck_module) {
    override fun convert(helper: BaseViewHolder, item: PreCheckMainItemModel?) {
        helper.setText(R.id.ivCheckIcon, getIconStr(item?.keyName))
        helper.setText(R.id.tvCheckName, item?.stepDisplayName)

        // Channel 0 uses the _zq variant of the finish icon; every other channel uses the plain
        // one.
        if (CheckCarInit.getInstance().getAppChannel() != 0) {
            helper.setImageResource(R.id.ivFinish, R.drawable.business_checkcar_icon_finish_check)
        } else {
            helper.setImageResource(R.id.ivFinish, R.drawable.business_checkcar_icon_finish_check_zq)
        }

        // With a null item the colours and ivFinish visibility are left as the recycled view had
        // them.
        item?.let {
            if (item.hasDone) {
                helper.setTextColor(R.id.ivCheckIcon, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()))
                helper.setTextColor(R.id.tvCheckName, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()))
                // setGone(id, true) makes the view visible, while false hides it as GONE.
                helper.setGone(R.id.ivFinish, true)
            } else {
                helper.setTextColor(R.id.ivCheckIcon, ContextCompat.getColor(mContext, R.color.color_111F36))
                helper.setTextColor(R.id.tvCheckName, ContextCompat.getColor(mContext, R.color.color_111F36))
                helper.setGone(R.id.ivFinish, false)
            }
        }
    }

    /**
     * Unknown or null codes fall back to the customerDesc string, so "Engine" shows the same label
     * as "CustomerDesc".
     */
    private fun getIconStr(checkCode: String?): Int {
        return when (checkCode) {
            "Other" -> R.string.other
            "Dashboard" -> R.string.dashboard
            "Exterior" -> R.string.exterior
            "Interior" -> R.string.interior
            "CustomerDesc" -> R.string.customerDesc
            "ReportPreview" -> R.string.reportPreview
            else -> R.string.customerDesc

        }
    }
}
