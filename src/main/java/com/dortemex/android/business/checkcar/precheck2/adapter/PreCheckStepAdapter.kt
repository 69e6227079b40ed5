/*
 * Draws a horizontal step indicator in which each step shows its 1-based number and name, with
 * left and right connector lines between neighbouring steps. The connector and number colours come
 * from selectors, and their selected state is set from the item's lineLeft, lineRight, hasEdit and
 * hasDone flags. The first and last steps hide their outer connector, and a hint dot appears on
 * unedited steps that carry showLastCheckErrorHint.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.config.CheckCarInit
import com.dortemex.android.business.checkcar.precheck.model.PreCheckMainItemModel
import com.dortemex.android.business.checkcar.precheck2.util.JKDSGenerator

class PreCheckStepAdapter(data: MutableList<PreCheckMainItemModel>?) :
    BaseQuickAdapter<PreCheckMainItemModel, BaseViewHolder>(
        R.layout.business_checkcar_item_list_work_flow,
        data
    ) {
    var currentPos = 0

    override fun convert(baseViewHolder: BaseViewHolder, item: PreCheckMainItemModel) {
        val lineBg = JKDSGenerator.getInstance()
            .setFillColor(Color.parseColor("#FFFFFF"))
            .setRoundRadius(0)
            .setStrokeWidth(0)
            .generateDrawable()
        baseViewHolder.itemView.setBackgroundColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()))

        // Channel 0 and other channels differ only in the fill colour passed as the selector's
        // first drawable; the white lineBg fills the other two slots.
        val drawable: Drawable = if (CheckCarInit.getInstance().getAppChannel() == 0) {
            val prima = JKDSGenerator.getInstance()
                .setFillColor(Color.parseColor("#E08787"))
                .setRoundRadius(0)
                .setStrokeWidth(0)
                .generateDrawable()
            JKDSGenerator.getInstance()
                .newSelector(mContext, prima, lineBg, lineBg)
        } else {
            val prima = JKDSGenerator.getInstance()
                .setFillColor(Color.parseColor("#7B95E9"))
                .setRoundRadius(0)
                .setStrokeWidth(0)
                .generateDrawable()
            JKDSGenerator.getInstance()
                .newSelector(mContext, prima, lineBg, lineBg)
        }
        val vFlowName = baseViewHolder.getView<TextView>(R.id.flow_name)
        val vFlowFlag = baseViewHolder.getView<TextView>(R.id.flow_flag)
        // The flag text colour is a selector with white passed first and the primary colour in the
        // other two slots.
        vFlowFlag.setTextColor(
            JKDSGenerator.getInstance().newColorSelector(
                mContext,
                "#FFFFFF",
                CheckCarInit.getInstance().getPrimaryColor(),
                CheckCarInit.getInstance().getPrimaryColor()
            )
        )
        val vLineLeft = baseViewHolder.getView<View>(R.id.flag_line_left)
        vLineLeft.background = drawable
        val vLineRight = baseViewHolder.getView<View>(R.id.flag_line_right)
        // The right line gets its own mutated copy, because one Drawable instance on two views
        // would share one state, and selecting one line would then alter the other. It falls back
        // to the shared drawable when there is no constant state.
        vLineRight.background = drawable.constantState?.newDrawable()?.mutate() ?: drawable

        val dotTip = baseViewHolder.getView<ImageView>(R.id.read_dot)
        vLineLeft.isSelected = item.lineLeft == true
        vLineRight.isSelected = item.lineRight == true
        // A step counts as reached once it has been edited or done, and both its number and its
        // name are selected then.
        if (item.hasEdit || item.hasDone) {
            vFlowFlag.isSelected = true
            vFlowName.isSelected = true
        } else {
            vFlowFlag.isSelected = false
            vFlowName.isSelected = false
        }

        // adapterPosition is 0-based, so the first step shows "1".
        baseViewHolder.setText(
            R.id.flow_flag,
            (baseViewHolder.adapterPosition + 1).toString()
        )
        baseViewHolder.setText(R.id.flow_name, item.stepDisplayName)
        // INVISIBLE rather than GONE keeps the line's space in the layout.
        if (baseViewHolder.adapterPosition == 0) {
            vLineLeft.visibility = View.INVISIBLE
        } else {
            vLineLeft.visibility = View.VISIBLE
        }

        // In a one-step list position 0 is also the last, so both connectors are hidden.
        if (baseViewHolder.adapterPosition == data.size - 1) {
            vLineRight.visibility = View.INVISIBLE
        } else {
            vLineRight.visibility = View.VISIBLE
        }
        // Editing a step clears its hint dot whatever showLastCheckErrorHint says.
        if (item.hasEdit) {
            dotTip.visibility = View.GONE
        } else {
            if (item.showLastCheckErrorHint) {
                dotTip.visibility = View.VISIBLE
            } else {
                dotTip.visibility = View.GONE
            }
        }
    }
}
