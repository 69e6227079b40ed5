/*
 * Compound view that inflates a fixed layout and shows up to three rows: time with date, shop
 * name, and address. Each row sits in its own LinearLayout container. Every setter hides its row
 * with GONE, so the row takes no space, when the main value is empty or the literal text "null".
 * Otherwise the setter shows the row and sets its text. The rows are independent, so callers may
 * set any subset in any order after construction.
 */
package com.dortemex.android.platform.widget.group;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.platform.widget.R;

public class THWaterMaskNewStyleView extends ConstraintLayout {

    private LinearLayout ll_pwlwmnsv_time;
    private LinearLayout ll_pwlwmnsv_shop;
    private LinearLayout ll_pwlwmnsv_address;

    private THTextView tv_pwlwmnsv_time;
    private THTextView tv_pwlwmnsv_date;
    private THTextView tv_pwlwmnsv_shop_name;
    private THTextView tv_pwlwmnsv_address;

    public THWaterMaskNewStyleView(Context context) {
        // Passes null attrs to the two-argument constructor, so inflation happens there exactly
        // once.
        this(context,null);
    }

    public THWaterMaskNewStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public THWaterMaskNewStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this view as the parent, which is why the findViewById calls below find
        // the child views on this.
        inflate(context, R.layout.platform_widget_layout_water_mask_new_style_view,this);

        ll_pwlwmnsv_time = (LinearLayout) findViewById(R.id.ll_pwlwmnsv_time);
        ll_pwlwmnsv_shop = (LinearLayout) findViewById(R.id.ll_pwlwmnsv_shop);
        ll_pwlwmnsv_address = (LinearLayout) findViewById(R.id.ll_pwlwmnsv_address);

        tv_pwlwmnsv_time = (THTextView) findViewById(R.id.tv_pwlwmnsv_time);
        tv_pwlwmnsv_date = (THTextView) findViewById(R.id.tv_pwlwmnsv_date);
        tv_pwlwmnsv_shop_name = (THTextView) findViewById(R.id.tv_pwlwmnsv_shop_name);
        tv_pwlwmnsv_address = (THTextView) findViewById(R.id.tv_pwlwmnsv_address);

    }

    /**
     * 设置时间
     * @param date  ("2019/09/14");
     * @param time  (10:15:20)
     */
    public void setDataTime(String date, String time) {
        // Only time decides visibility. An empty date still shows the row, with blank date text,
        // when time is set.
        if (TextUtils.isEmpty(time) || TextUtils.equals("null", time) ){
            ll_pwlwmnsv_time.setVisibility(GONE);
            return;
        }

        ll_pwlwmnsv_time.setVisibility(VISIBLE);
        tv_pwlwmnsv_time.setText(time);
        tv_pwlwmnsv_date.setText(date);
    }

    public void setShopName(String shopName) {
        // The literal text "null" is treated the same as an empty value.
        if (TextUtils.isEmpty(shopName) || TextUtils.equals("null", shopName)) {
            ll_pwlwmnsv_shop.setVisibility(GONE);
            return;
        }

        ll_pwlwmnsv_shop.setVisibility(VISIBLE);
        tv_pwlwmnsv_shop_name.setText(shopName);
    }

    /**
     * 设置地址
     * @param address
     */
    public void setAddress(String address) {
        if (TextUtils.isEmpty(address) || TextUtils.equals("null",address)){
            ll_pwlwmnsv_address.setVisibility(GONE);
            return;
        }
        ll_pwlwmnsv_address.setVisibility(VISIBLE);
        tv_pwlwmnsv_address.setText(address);
    }
}
