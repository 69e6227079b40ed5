/*
 * Lists editable quick-fill tags; tapping a tag's close icon removes it from the data, refreshes
 * the whole list and fires the modify callback.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.business.checkcar.R

class QuickInputEditAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.business_checkbar_item_quick_input_edit) {

    var modify: (() -> Unit)? = null
    fun setOnClickListener(delegate: ()->Unit){
        modify = delegate
    }

    override fun convert(vh: BaseViewHolder, qm: String?) {
        vh.setText(R.id.quick_input_tag, qm)
        vh.getView<ImageView>(R.id.ivClose).setOnClickListener { view ->
            val position = vh.adapterPosition
            if (position > -1 && position < data.size) {
                data.removeAt(position)
            }
            notifyDataSetChanged()
            modify?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

}
