/*
 * Shop version of the coupon-exchange dialog: it shows a brand name, that brand's points, the
 * usable-coupon count and a coupon list, plus a brand list that callers show or hide. The caller's
 * click listener is shared by the close icon, the usable-coupons row and the title row. setData
 * takes the points as an int and passes them to the coupon adapter as its balance, with no parsing
 * step. showBrands attaches a brand adapter and makes the list visible; hideBrands only hides it.
 */
package com.dortemex.android.business.web.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.web.adapter.IntegralBrandPopouWindowAdapter;
import com.dortemex.android.business.web.adapter.ShopBrandIntegralCouponAdapter;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.util.DensityUtils;

public class ShopExchangeCouponsDialog extends Dialog {
    private TextView tv_brand_integral;
    private TextView tv_available_coupons;
    private TextView tv_brand;
    RecyclerView recycler_brand;
    public LinearLayout ll_dialog;
    private LinearLayout ll_dialog_title;
    private LinearLayout ll_available_coupons;
    /**
     * Kept so that showBrands can build a layout manager after construction.
     */
    Activity activity;
    public ShopExchangeCouponsDialog(final Activity activity, View.OnClickListener onClickListener, ShopBrandIntegralCouponAdapter couponAdapter) {
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_shop_exchange_coupons);
        this.activity=activity;
        this.couponAdapter=couponAdapter;
        ll_dialog =(LinearLayout) findViewById(R.id.ll_dialog);
        ImageView closeDialog = (ImageView) findViewById(R.id.iv_close_dialog);
        ll_dialog_title =(LinearLayout) findViewById(R.id.ll_dialog_title);
        ll_available_coupons =(LinearLayout) findViewById(R.id.ll_available_coupons);
        tv_brand=(TextView)findViewById(R.id.tv_brand);
        tv_brand_integral=(TextView)findViewById(R.id.tv_brand_integral);
        tv_available_coupons=(TextView)findViewById(R.id.tv_available_coupons);
        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_brand = (RecyclerView) findViewById(R.id.recycler_brand);
        closeDialog.setOnClickListener(onClickListener);
        ll_available_coupons.setOnClickListener(onClickListener);
        ll_dialog_title.setOnClickListener(onClickListener);

        // Unlike the other coupon dialog, this list keeps normal vertical scrolling.
        recycler_view.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
        recycler_view.setAdapter(couponAdapter);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Panel is the screen minus 60 dp in width and 150 dp in height; if those convert to 180
        // and 450 px, a 1080 x 2160 screen gives 900 x 1710 px.
        ll_dialog.setLayoutParams(new FrameLayout.LayoutParams((metrics.widthPixels-DensityUtils.dip2px(60)), metrics.heightPixels-DensityUtils.dip2px(150)));
    }
    private ShopBrandIntegralCouponAdapter couponAdapter;
    public void setData(String brand,int brandIntegral,int couponsSize){
        tv_brand_integral.setText(brandIntegral+" 分");
        tv_available_coupons.setText(couponsSize+" 张");
        tv_brand.setText(brand);
        // The adapter gets the same points value that the label shows.
        couponAdapter.setBalance(brandIntegral);
    }

    public void showBrands(IntegralBrandPopouWindowAdapter adapter){
        recycler_brand.setVisibility(View.VISIBLE);
        // Each call sets a new layout manager and adapter, replacing whatever was attached before.
        recycler_brand.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
        recycler_brand.setAdapter(adapter);
    }

    public void hideBrands(){
        // The adapter stays attached; a later showBrands call replaces it.
        recycler_brand.setVisibility(View.GONE);
    }
}
