/*
 * Renders brand coupons bought with points, each row showing the rule name and its point cost. In
 * exchange mode a row's button is styled as enabled and wired to the listener only when the cost
 * does not exceed the balance given to setBalance; otherwise the row is greyed out and its click
 * handler removed. Outside exchange mode the button text depends instead on whether an employee is
 * logged in, as reported by the web service found through the service manager.
 */
package com.dortemex.android.business.web.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.web.common.model.BrandIntegralCoupon;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.service.THServiceManager;

import java.util.List;

public class ShopBrandIntegralCouponAdapter extends BaseQuickAdapter<BrandIntegralCoupon, BaseViewHolder> {

    /**
     * Optional; when null, rows still bind and clicks are still tracked, but nothing is exchanged.
     */
    private ExchangeListener ExchangListener;
    /**
     * Point balance each coupon's cost is checked against; it starts at 0, so until setBalance is
     * called every coupon costing more than 0 shows as unavailable.
     */
    private int currentBrandIngegral;
    private boolean isExchange;

    public ShopBrandIntegralCouponAdapter(List<BrandIntegralCoupon> data, boolean isExchage) {
        super(R.layout.item_brand_integral_coupon, data);
        isExchange = isExchage;
    }

    public ShopBrandIntegralCouponAdapter(List<BrandIntegralCoupon> data, boolean isExchage, ExchangeListener listener) {
        super(R.layout.item_brand_integral_coupon, data);
        isExchange = isExchage;
        this.ExchangListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BrandIntegralCoupon item) {
        helper.setText(R.id.tv_name, item.getRuleName());
        helper.setText(R.id.tv_ingegral, "需花费" + item.getPoint() + "积分");
        if (isExchange) {
            helper.setText(R.id.tv_exchange, "兑换");
            helper.getView(R.id.tv_exchange).setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(5), DensityUtils.dip2px(10), DensityUtils.dip2px(5));
            // Example: balance 150 and cost 200 gives the unavailable style, while cost 150 equals
            // the balance and stays exchangeable.
            if (item.getPoint() > currentBrandIngegral) {
                helper.getView(R.id.tv_name).setBackgroundResource(R.drawable.icon_unavailable_coupon_bg);
                helper.setBackgroundRes(R.id.tv_exchange, R.color.touming);
                helper.setTextColor(R.id.tv_exchange, ContextCompat.getColor(mContext, R.color.th_color_696969));
                // Row views are recycled, so a click listener left by an earlier affordable row
                // must be cleared here.
                helper.getView(R.id.tv_exchange).setOnClickListener(null);
            } else {
                helper.getView(R.id.tv_name).setBackgroundResource(R.drawable.icon_coupon_bg);
                helper.setBackgroundRes(R.id.tv_exchange, R.drawable.selector_exchange_of_goods);
                helper.setTextColor(R.id.tv_exchange, ContextCompat.getColor(mContext, R.color.th_color_white));
                helper.getView(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ExchangListener != null) {
                            ExchangListener.exchange(item);
                        }
                        // The click is reported to the Sensors analytics helper after the listener
                        // has run.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            IBusinessWebService service = THServiceManager.get(IBusinessWebService.class);
            // When the service is not registered the button text is not set here, so it keeps
            // whatever text the view already had.
            if (service != null) {
                helper.setText(R.id.tv_exchange, service.isEmployeeLogin() ? "去礼品区兑换" : "进货时兑换");
            }
        }
    }

    public void setBalance(int currentBrandIngegral) {
        this.currentBrandIngegral = currentBrandIngegral;
        // Rebinds every row so each coupon's availability reflects the new balance.
        notifyDataSetChanged();
    }

    public interface ExchangeListener {
        void exchange(BrandIntegralCoupon coupon);
    }
}
