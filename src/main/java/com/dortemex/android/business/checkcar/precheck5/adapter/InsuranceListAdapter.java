/*
 * Shows insurance company names as selectable buttons, and decides which row looks selected from
 * either a typed name or a clicked position. A non-empty name set through setSelectInsurance takes
 * precedence over clickPos. If the name is in the data, the row with that text is selected. If it
 * is not, the last row is selected and shows the typed name instead of its own text. The last row
 * always carries a down arrow. Taps on the name view go to the adapter's child-click listener, and
 * the caller stores the tapped row through setClickPos.
 */
package com.dortemex.android.business.checkcar.precheck5.adapter;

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
    /**
     * -1 matches no adapter position, so when no name is set no row is selected until a position
     * is stored.
     */
    private int clickPos = -1;
    private String insuranceName;

    public InsuranceListAdapter(ArrayList<String> data) {
        super(R.layout.insurance_list_item, data);
    }

    public void setSelectInsurance(String selectInsurance) {
        this.insuranceName = selectInsurance;
    }

    public void setClickPos(int position) {
        clickPos = position;
    }

    public int getClickPos() {
        return clickPos;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        TextView tvItor = holder.getView(R.id.tv_insurance_item_name);

        //生成成交保险按键背景
        Drawable unableDrawable = JKDSGenerator.getInstance()
                .setFillColor(Color.parseColor("#F4F5F7"))
                .setStrokeWidth(0)
                .setRoundRadius(dip2px(4))
                .generateDrawable();

        // The two backgrounds differ only in the 1dp stroke in the configured primary colour; both
        // go into one selector, so the setSelected calls below switch the look without swapping
        // backgrounds.
        Drawable selectDrawable = JKDSGenerator.getInstance()
                .setFillColor(Color.parseColor("#F4F5F7"))
                .setStrokeColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()))
                .setStrokeWidth(dip2px(1))
                .setRoundRadius(DensityUtils.dip2px(4))
                .generateDrawable();
        //成交保险按键点击反馈
        tvItor.setBackground(JKDSGenerator.getInstance().newSelector(mContext,
                unableDrawable, unableDrawable, selectDrawable));

        // Text colour comes from a selector in the same way, so it changes together with the
        // background on setSelected.
        tvItor.setTextColor(JKDSGenerator.getInstance().newColorSelector(mContext,
                "#111F36", "#111F36", CheckCarInit.getInstance().getPrimaryColor()));
        // With no name, selection follows the stored click position alone.
        if (TextUtils.isEmpty(insuranceName)) {
            tvItor.setSelected(holder.getAdapterPosition() == clickPos);
        } else {
            if (getData().contains(insuranceName)) {
                tvItor.setSelected(TextUtils.equals(insuranceName, item));
            } else {
                //如果mData中并没有存储name 将最后一个选中
                tvItor.setSelected(holder.getAdapterPosition() == getData().size() - 1);
            }
        }

        if (holder.getAdapterPosition() == mData.size() - 1) {
            //默认展示”其他保险公司”内容，选中时展示所填写的保险公司名称
            if (TextUtils.isEmpty(insuranceName) || getData().contains(insuranceName)) {
                tvItor.setText(item);
            } else {
                tvItor.setText(insuranceName);
            }

            // The bounds are set by hand because setCompoundDrawables draws the drawable at its
            // own bounds, here 8dp by 4dp.
            Drawable downArrow = ContextCompat.getDrawable(mContext, R.drawable.business_base_down_arrow);
            downArrow.setBounds(0, 0, DensityUtils.dip2px(8), DensityUtils.dip2px(4));
            tvItor.setCompoundDrawables(null, null, downArrow, null);
            tvItor.setCompoundDrawablePadding(DensityUtils.dip2px(8));
        } else {
            tvItor.setText(item);
        }

        holder.addOnClickListener(R.id.tv_insurance_item_name);
    }

    /**
     * Converts dp to pixels with the system display density, adding 0.5 before truncation so the
     * result rounds to nearest; for example, 1dp at density 2.75 gives 3.25, which becomes 3px.
     */
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
