/*
 * Binds integral brands into rows of a popup list, drawing the row whose brand ID matches the
 * selected brand with highlight text and a checked radio icon, and every other row with grey text
 * and an unchecked icon.
 */
package com.dortemex.android.business.web.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.web.common.model.IntegralBrand;
import com.dortemex.android.business.web.main.h5.R;

import java.util.List;

public class IntegralBrandPopouWindowAdapter extends BaseQuickAdapter<IntegralBrand, BaseViewHolder> {
    /**
     * Selected brand read by convert, which uses its ID with no null check, so it must be set
     * before any row binds.
     */
    private IntegralBrand brand;

    public IntegralBrand getBrand() {
        return brand;
    }

    /**
     * Setting it does not repaint rows already bound; the adapter has to be notified for them to
     * pick up the new selection.
     */
    public void setBrand(IntegralBrand brand) {
        this.brand = brand;
    }

    public IntegralBrandPopouWindowAdapter(List<IntegralBrand> data) {
        super(R.layout.item_shop_brand_change_popouwindow, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralBrand item) {
        helper.setText(R.id.tv_item, item.getBrandSimpleName());
        // Only the int IDs are compared, so brand 6 marks any item whose BrandID is 6, whatever
        // its other fields hold.
        if (item.getBrandID() == brand.getBrandID()) {
            helper.setTextColor(R.id.tv_item, helper.getConvertView().getResources().getColor(R.color.th_lanhu_head_colors));
            helper.setImageResource(R.id.iv_item, R.drawable.platform_dialog_radio_btn_on);
        } else {
            helper.setTextColor(R.id.tv_item, helper.getConvertView().getResources().getColor(R.color.th_color_696969));
            helper.setImageResource(R.id.iv_item, R.drawable.platform_dialog_radio_btn_off);
        }
    }
}
