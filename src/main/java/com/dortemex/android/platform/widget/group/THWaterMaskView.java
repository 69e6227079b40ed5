/*
 * Shows a watermark overlay with three rows: time, shop and address, all inflated from one layout.
 * Each setter hides its row when the value is empty or the literal string "null". Otherwise it
 * shows the row and fills its text, so setters can run in any order and again later.
 */
package com.dortemex.android.platform.widget.group;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortemex.android.platform.widget.R;

public class THWaterMaskView extends RelativeLayout {

    private LinearLayout ll_time;
    private LinearLayout ll_shop;
    private LinearLayout ll_address;

    private TextView tv_date;
    private TextView tv_time;
    private TextView tv_address;
    private TextView tv_shop_name;

    /**
     * Delegates with no attributes, so views built in code inflate the same layout.
     */
    public THWaterMaskView(Context context) {
        this(context, null);
    }

    public THWaterMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot adds the layout's views directly under this RelativeLayout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.platform_widget_th_layout_water_mask_view, this, true);

        ll_time = findViewById(R.id.ll_time);
        ll_shop = findViewById(R.id.ll_shop);
        ll_address = findViewById(R.id.ll_address);

        tv_date = findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        tv_address = findViewById(R.id.tv_address);
        tv_shop_name = findViewById(R.id.tv_shop_name);
    }

    /**
     * The row hides only when both values are empty or both are "null". With one of each, e.g.
     * date empty and time "null", it stays visible and shows "null" as the time. With only one
     * value present, the other text view is left blank.
     */
    public void setDataTime(String date, String time){
        if ((TextUtils.isEmpty(date) && TextUtils.isEmpty(time)) || (TextUtils.equals("null",date) && TextUtils.equals("null",time))){
            ll_time.setVisibility(GONE);
        }else {
            ll_time.setVisibility(VISIBLE);
            tv_time.setText(time);
            tv_date.setText(date);
        }
    }

    public void setAddress(String address){
        if (TextUtils.isEmpty(address) || TextUtils.equals("null",address)){
            ll_address.setVisibility(GONE);
        }else {
            ll_address.setVisibility(VISIBLE);
            tv_address.setText(address);
        }
    }

    public void setShopName(String name){
        if (TextUtils.isEmpty(name) || TextUtils.equals("null",name)){
            ll_shop.setVisibility(GONE);
        }else {
            ll_shop.setVisibility(VISIBLE);
            tv_shop_name.setText(name);
        }
    }
}
