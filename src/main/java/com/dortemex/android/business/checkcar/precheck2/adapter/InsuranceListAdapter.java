/*
 * Binds insurance name strings to rounded text chips and marks one chip as selected. Selection
 * comes from two values the caller sets: a chosen name, which takes precedence, and a clicked
 * position, which is used only when no name is set. The last row also serves a name that is not in
 * the list: it shows that name in place of its own item and always carries a down arrow. Clicks on
 * the name view are reported through the base adapter's child click listener.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.precheck2.util.JKDSGenerator;
import com.dortemex.android.lib.util.DensityUtils;

import java.util.ArrayList;

public class InsuranceListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String insuranceName;
    /**
     * -1 matches no adapter position, so no chip is selected until a position or a name is set.
     */
    private int clickPos = -1;

    public InsuranceListAdapter(ArrayList<String> data) {
        super(R.layout.insurance_list_item, data);
    }

    public void setSelectInsurance(String name) {
        insuranceName = name;
    }

    public void setClickPos(int pos) {
        this.clickPos = pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.tv_insurance_item_name);
        Drawable normalBack = JKDSGenerator.getInstance().setFillColor(Color.parseColor("#F4F5F7")).setStrokeWidth(0).setRoundRadius(dip2px(4)).generateDrawable();
        Drawable focuseBack = JKDSGenerator.getInstance().setFillColor(Color.parseColor("#F4F5F7")).setStrokeColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor())).setStrokeWidth(dip2px(1)).setRoundRadius(DensityUtils.dip2px(4)).generateDrawable();
        textView.setBackground(JKDSGenerator.getInstance().newSelector(mContext, normalBack, normalBack, focuseBack));
        textView.setTextColor(JKDSGenerator.getInstance().newColorSelector(mContext, "#111F36", "#111F36", CheckCarInit.getInstance().getPrimaryColor()));
        // With no name, the row at clickPos is selected. With a name present in the data, every
        // row whose text equals it is selected, duplicates included. Otherwise only the last row
        // is selected, and that row then displays the name.
        if (TextUtils.isEmpty(insuranceName)) {
            textView.setSelected(helper.getAdapterPosition() == clickPos);
        } else if (getData().contains(insuranceName)) {
            textView.setSelected(TextUtils.equals(insuranceName, item));
        } else {
            textView.setSelected(helper.getAdapterPosition() == getData().size() - 1);
        }
        if (helper.getAdapterPosition() == mData.size() - 1) {
            if (TextUtils.isEmpty(insuranceName) || getData().contains(insuranceName)) {
                textView.setText(item);
            } else {
                textView.setText(insuranceName);
            }
            Drawable img = ContextCompat.getDrawable(mContext, R.drawable.business_base_down_arrow);
            img.setBounds(0, 0, DensityUtils.dip2px(8), DensityUtils.dip2px(4));
            textView.setCompoundDrawables(null, null, img, null);
            textView.setCompoundDrawablePadding(DensityUtils.dip2px(8));
        } else {
            textView.setText(item);
        }
        helper.addOnClickListener(R.id.tv_insurance_item_name);
    }

    /**
     * Converts dp to px using the system display density and rounds to the nearest pixel: at
     * density 2.0, 4dp gives 4 * 2 + 0.5 = 8.5, which truncates to 8.
     */
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
