/*
 * Binds each confirm-way item to a THButton in the check_car_item_push_type layout, labelling it
 * with the item's name and picking an icon font string from its code. A tap is forwarded to the
 * adapter's item click listener with the item's position, then reported to analytics.
 */
package com.dortemex.android.business.checkcar.threecheck.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.threecheck.model.CarCheckConfirmWayModel
import com.dortemex.android.lib.uikit.button.THButton

class ThreeCheckConfirmAdapter : BaseQuickAdapter<CarCheckConfirmWayModel, BaseViewHolder>
(R.layout.check_car_item_push_type) {



    override fun convert(holder: BaseViewHolder, item: CarCheckConfirmWayModel?) {
        var btn_push_type: THButton = holder.getView(R.id.btn_ccipt_push_type_bt)
        btn_push_type.run {

            setOnClickListener {
                // The position comes from data.indexOf(item), so it is the first matching index,
                // or -1 when the item is not in the list.
                onItemClickListener?.onItemClick(this@ThreeCheckConfirmAdapter, it, data.indexOf(item))
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        item?.let {
            btn_push_type.setText(item.confirmWayName)
            item.confirmWayCode?.let {
                // A code outside these four does not change the button's icon.
                when(it){
                    "SignOnSite" -> btn_push_type.setIcon(mContext.resources.getString(R.string.business_check_car_font_sign))
                    "PushMiniProgramConfirm" -> btn_push_type.setIcon(mContext.resources.getString(R.string.business_check_car_font_applet_of_weChat))
                    "ScanQrOnSite" -> btn_push_type.setIcon(mContext.resources.getString(R.string.business_check_car_font_scan))
                    "SendSmsConfirm" -> btn_push_type.setIcon(mContext.resources.getString(R.string.business_check_car_font_letter))
                }
            }
        }

    }

}
