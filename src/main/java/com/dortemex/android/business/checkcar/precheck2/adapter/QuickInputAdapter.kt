/*
 * Lists quick-fill text tags. The first tag is styled as the highlighted add entry, with the
 * primary text colour, a rounded bordered background and a leading add icon, while the rest get
 * plain styling. Every tag registers a child click on quick_input_tag for the adapter's click
 * handling.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.config.CheckCarInit
import com.dortemex.android.business.checkcar.precheck2.util.JKDSGenerator
import com.dortemex.android.lib.util.android.ContextHolder

/**
 * description:快捷填写标签
 */
class QuickInputAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.business_checkbar_item_quick_input) {
    override fun convert(vh: BaseViewHolder, qm: String?) {
        val tvNames = vh.getView<TextView>(R.id.quick_input_tag)
        if (vh.adapterPosition == 0) {
            tvNames.setTextColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()))

            // Channel 0 and other channels differ only in the border colour here and, in
            // showAddTag, the icon variant.
            if (CheckCarInit.getInstance().getAppChannel() == 0) {
                //渲染边框及背景色
                 JKDSGenerator.getInstance()
                    .setRoundRadius(dip2px(4f))
                    .setFillColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#CB3737"))
                    .setStrokeWidth(1)
                    .setViewBg(tvNames)
            }else{
                //渲染边框及背景色
                JKDSGenerator.getInstance()
                    .setRoundRadius(dip2px(4f))
                    .setFillColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#A3B6F0"))
                    .setStrokeWidth(1)
                    .setViewBg(tvNames)
            }
            showAddTag(tvNames)
        } else {
            // Non-first rows must reset colour, background and icon, because a recycled view may
            // last have been bound at position 0.
            tvNames.setTextColor(Color.parseColor("#111F36"))
            tvNames.setBackgroundResource(R.drawable.bg_shape_round_rect_quick_input_normal)
            hideAddTag(tvNames)
        }
        vh.setText(R.id.quick_input_tag, qm)
        vh.addOnClickListener(R.id.quick_input_tag)
    }

    private fun showAddTag(view: TextView) {
        val addIcon = if (CheckCarInit.getInstance().getAppChannel()==0) {
            ContextCompat.getDrawable(mContext, R.drawable.icon_quick_input_add_zq)
        }else{
            ContextCompat.getDrawable(mContext, R.drawable.icon_quick_input_add_lh)
        }
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized here to
        // 16dp square; a null drawable just leaves the left slot empty.
        addIcon?.setBounds(0, 0, dp2px(ContextHolder.getContext(), 16f), dp2px(ContextHolder.getContext(), 16f))
        view.setCompoundDrawables(addIcon, null, null, null)
        view.compoundDrawablePadding = dp2px(ContextHolder.getContext(), 4.67f)
    }

    private fun hideAddTag(view: TextView) {
        view.setCompoundDrawables(null, null, null, null)
    }


    /**
     * Uses the system display density and rounds to nearest: 4dp at density 2.625 is 10.5, plus
     * 0.5 gives 11.
     */
    private fun dip2px(dipValue: Float): Int {
        val scale: Float = Resources.getSystem().displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * dp -> px
     */
    fun dp2px(context: Context, dpVal: Float): Int {
        // Unlike dip2px this truncates: 4.67dp at density 3 is 14.01px, giving 14.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, context.resources.displayMetrics
        ).toInt()
    }
}
