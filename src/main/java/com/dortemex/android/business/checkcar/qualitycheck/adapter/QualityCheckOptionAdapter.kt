/*
 * Paints each option as a rounded button whose text colour, stroke and fill show its state. A
 * chosen option whose resultWords contains "Normal" gets the head colour on a light fill. Any
 * other chosen option gets a different text and stroke colour on white, and an unchosen option
 * shows gray text with a time-line stroke. QualityCheckItemAdapter creates this adapter for each
 * row and rebinds the row after a choice, which is how these colours follow the current selection.
 */
package com.dortemex.android.business.checkcar.qualitycheck.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.threecheck.model.QualityCheckOptionModel
import com.dortemex.android.lib.util.android.ContextHolder

/**
 * 质检选项 赋予颜色标签
 */
class QualityCheckOptionAdapter :
        BaseQuickAdapter<QualityCheckOptionModel, BaseViewHolder>(R.layout.item_quality_check_option) {

    override fun convert(helper: BaseViewHolder, item: QualityCheckOptionModel?) {
        item?.let {
            helper.setText(R.id.qrb_item, it.displayName ?: "")
            val roundButton: QMUIRoundButton = helper.getView(R.id.qrb_item)
            // The cast requires the item layout to give qrb_item a QMUIRoundButtonDrawable
            // background; any other background type throws here.
            val roundButtonDrawable: QMUIRoundButtonDrawable = roundButton.background as QMUIRoundButtonDrawable

            // Each branch sets text, stroke and fill together, so a recycled button never keeps
            // colours from the option it showed before. The stroke width is 1 in every state.
            if (it.chosen) {
                // This is a substring match, so any resultWords containing "Normal" counts as
                // normal.
                if (it.resultWords.contains("Normal")) {
                    //选中，且为正常
                    roundButton.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.th_lanhu_head_colors))
                    roundButtonDrawable.setStrokeData(1, ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.th_lanhu_head_colors))
                    roundButtonDrawable.setBgData(ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.color_F0F7FF))
                } else {
                    //选中，且不为正常
                    roundButton.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.text_home_num_color))
                    roundButtonDrawable.setStrokeData(1, ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.text_home_num_color))
                    roundButtonDrawable.setBgData(ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.th_color_white))
                }
            } else {
                //未选中
                roundButton.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.th_color_gray_33))
                roundButtonDrawable.setStrokeData(1, ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.time_line))
                roundButtonDrawable.setBgData(ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.th_color_white))
            }
        }
    }
}
