/*
 * Dialog that shows brand points, the count of usable coupons and a coupon list backed by a
 * ShopBrandIntegralCouponAdapter. One click listener from the caller is shared by the close icon,
 * the usable-coupon row and the description text, so the caller must tell them apart by view.
 * setData fills the two labels and hands the points to the adapter as its balance. paowuxian runs
 * a 3-second ValueAnimator that computes points along a parabola.
 */
package com.dortemex.android.business.web.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.web.adapter.ShopBrandIntegralCouponAdapter;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.util.log.LogUtil;

public class ExchangeCouponsDialog extends Dialog {
    private TextView tv_brand_integral;
    private TextView tv_available_coupons;
    public ExchangeCouponsDialog(final Activity activity, View.OnClickListener onClickListener, ShopBrandIntegralCouponAdapter couponAdapter) {
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_exchange_coupons);
        this.couponAdapter=couponAdapter;
        LinearLayout ll_dialog =(LinearLayout) findViewById(R.id.ll_dialog);
        FrameLayout ll_dialog_title =(FrameLayout) findViewById(R.id.fr_dialog);
        ImageView closeDialog = (ImageView) findViewById(R.id.iv_close_dialog);
        tv_brand_integral=(TextView)findViewById(R.id.tv_brand_integral);
        tv_available_coupons=(TextView)findViewById(R.id.tv_available_coupons);
        LinearLayout ll_can_use_coupon = (LinearLayout) findViewById(R.id.ll_can_use_coupon);
        TextView tv_operate_desc = (TextView) findViewById(R.id.tv_operate_desc);
        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        closeDialog.setOnClickListener(onClickListener);
        ll_can_use_coupon.setOnClickListener(onClickListener);
        tv_operate_desc.setOnClickListener(onClickListener);
        // Vertical scrolling of the list is switched off in its layout manager.
        recycler_view.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recycler_view.setAdapter(couponAdapter);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Frame is 85% of screen width by 70% of height, e.g. 918 x 1512 px on a 1080 x 2160
        // screen.
        ll_dialog_title.setLayoutParams(new LinearLayout.LayoutParams((int)(metrics.widthPixels*0.85), (int)(metrics.heightPixels*0.7) ));
        // Outer layout wraps its content, so the dialog takes the size of the frame above.
        ll_dialog.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT ));
    }
    private ShopBrandIntegralCouponAdapter couponAdapter;
    public void setData(String brandIntegral,int couponsSize){
        try {
            // Labels are set before parsing, so they still show when the points text is not an
            // integer.
            tv_brand_integral.setText(brandIntegral+" 分");
            tv_available_coupons.setText(couponsSize+" 张");
            // parseInt throws on text such as "12.5" or an empty string; the catch below then
            // leaves the adapter's balance unchanged.
            couponAdapter.setBalance(Integer.parseInt(brandIntegral));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void paowuxian(View tv_title){
        ValueAnimator v = new ValueAnimator();//实例化
        v.setDuration(3000);
        // Only one object value is given; the evaluator ignores start and end and computes every
        // point itself.
        v.setObjectValues(new PointF(0, 0));//初始值
        v.setInterpolator(new LinearInterpolator());//线性插值器，插值与经过时间的比例成正比
        v.setEvaluator(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                // k runs from 0 to 3, x = 600·fraction and y = 100·k²; at fraction 0.5 the point
                // is (300, 225), at 1 it is (600, 900).
                float k=3f*fraction;
                LogUtil.e(k+"");
                PointF point = new PointF();
                point.x = fraction*200*3;
                point.y = k*k*100;
                return point;
            }
        });//设置Evaluator，计算抛物线上当前到达的点
        v.start();//开始执行
        v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
            }
        });//设置监听，每次更新时回调当前的点
    }
}
