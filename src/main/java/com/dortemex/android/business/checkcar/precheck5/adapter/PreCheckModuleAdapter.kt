/*
 * Binds each PreCheckMainItemModel to a module row: a string resource picked from keyName goes
 * into the icon view, stepDisplayName becomes the title, and the badge is toggled by mustCheck,
 * where a null item or null flag counts as false.
 */
package com.dortemex.android.business.checkcar.precheck5.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck5.model.PreCheckMainItemModel

class PreCheckModuleAdapter : BaseQuickAdapter<PreCheckMainItemModel, BaseViewHolder>(R.layout.business_checkcar_item_precheck_module_v2) {
    override fun convert(
        helper: BaseViewHolder,
        item: PreCheckMainItemModel?
    ) {
        helper.setText(R.id.iv_check_icon, getIconStr(item?.keyName) )
        helper.setText(R.id.tv_check_name, item?.stepDisplayName )
        helper.setGone(R.id.bv_iuts_segment_badge, item?.mustCheck == true )

    }

    /**
     * Null or unknown keys fall back to the same string as "CustomerRequires".
     */
    private fun getIconStr(checkCode: String?):Int {
        when(checkCode){
            "CarInfo" -> return R.string.dashboard
            "Exterior"->  return R.string.exterior
            "CustomerRequires"->return R.string.customerDesc
            "Interior"->return R.string.interior
            "Other" -> return R.string.other
        }
        return R.string.customerDesc
    }

}
