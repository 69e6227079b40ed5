package com.dortemex.android.business.checkcar.online2.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.battery.CheckItemOptionList;

/**
 * 蓄电池参数不匹配弹窗中的一行：参数名与当前值（有描述时显示描述，值后带单位）
 */
public class CheckStorageBatteryInvalidDialogAdapter extends BaseQuickAdapter<CheckItemOptionList, BaseViewHolder> {

    public CheckStorageBatteryInvalidDialogAdapter() {
        super(R.layout.business_check_car_item_storage_battery_invalid_option);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckItemOptionList item) {
        helper.setText(R.id.tv_option_name, item.getOptionName());
        String value = !TextUtils.isEmpty(item.getOptionValueDesc()) ? item.getOptionValueDesc() : item.getOptionValue();
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(item.getOptionUnit())) {
            value = value + item.getOptionUnit();
        }
        helper.setText(R.id.tv_option_value, value);
    }
}
