/*
 * Binds each result word to a rounded button that shows the word's name. The button's stroke, fill
 * and text color switch between two resource color sets depending on item.isChecked(). Both
 * branches set all three properties, so a recycled button never keeps the style of the item it
 * showed before.
 */
package com.dortemex.android.business.checkcar.constructionorder.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.model.ResultWordModel;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.android.ContextHolder;

public class ConstructionResultWordAdapter extends BaseQuickAdapter<ResultWordModel, BaseViewHolder> {
    public ConstructionResultWordAdapter() {
        super(R.layout.item_construction_result_word);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultWordModel item) {
        helper.setText(R.id.qrb_result_word, item.getName());
        QMUIRoundButton roundButton = helper.getView(R.id.qrb_result_word);
        // The cast expects the layout's QMUIRoundButton to use a QMUIRoundButtonDrawable as its
        // background.
        QMUIRoundButtonDrawable qmuiRoundButtonDrawable = (QMUIRoundButtonDrawable) roundButton.getBackground();
        if (item.isChecked()) {
            // The 1dp stroke is converted to pixels through DensityUtils, so the outline keeps the
            // same physical width on every screen density.
            qmuiRoundButtonDrawable
                    .setStrokeData(DensityUtils.dip2px(1.0F),
                            ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.text_home_num_color));
            qmuiRoundButtonDrawable
                    .setBgData(
                            ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.color_FEE3E4));
            roundButton.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.text_home_num_color));
        }else{
            qmuiRoundButtonDrawable
                    .setStrokeData(DensityUtils.dip2px(1.0F),
                            ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.th_color_gray));
            qmuiRoundButtonDrawable
                    .setBgData(
                            ContextCompat.getColorStateList(ContextHolder.getContext(), R.color.color_F6F6F7));
            roundButton.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.th_color_gray));
        }
    }
}
