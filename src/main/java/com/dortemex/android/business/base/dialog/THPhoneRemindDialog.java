/*
 * Shows a bottom-anchored incoming-call reminder with a masked name, sex and masked phone, and two
 * actions: the customer file H5 page, or an order search by phone. newInstance puts the six
 * strings in a Bundle passed to configs, and initViewData reads them back through getOtherData.
 * Each action, like close, dismisses the dialog after acting.
 */
package com.dortemex.android.business.base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;

/**
 * @Describe 来电提醒
 */
public class THPhoneRemindDialog extends BaseDialog {
    /**
     * Defaults to empty strings, so a missing bundle leaves the texts blank and the links without
     * ids.
     */
    private String hideName = "";
    private String sex = "";
    private String hideMobile = "";
    private String mobile = "";
    private String userId = "";
    private String shopId = "";
    private Activity activity;

    public static THPhoneRemindDialog newInstance(Activity activity,
                                                  String hideName,
                                                  String sex,
                                                  String hideMobile,
                                                  String mobile,
                                                  String userId,
                                                  String shopId) {
        THPhoneRemindDialog dialog = new THPhoneRemindDialog();
        Bundle bundle = new Bundle();
        bundle.putString("hideName", hideName);
        bundle.putString("sex", sex);
        bundle.putString("hideMobile", hideMobile);
        bundle.putString("mobile", mobile);
        bundle.putString("userId", userId);
        bundle.putString("shopId", shopId);
        dialog.configs(RelativeLayout.LayoutParams.MATCH_PARENT, R.layout.business_base_th_phone_remind_dialog, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutIndexs.Bottom, bundle);
        // The activity is not in the bundle; it is kept as a field for the H5 router.
        dialog.activity = activity;
        return dialog;
    }

    /**
     * 绑定View
     */
    @Override
    public void bindData(ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        initViewData(viewHolder);
    }

    private void initViewData(ViewHolder viewHolder) {
        if (getOtherData() != null) {
            hideName = getOtherData().getString("hideName", "");
            sex = getOtherData().getString("sex", "");
            hideMobile = getOtherData().getString("hideMobile", "");
            mobile = getOtherData().getString("mobile", "");
            userId = getOtherData().getString("userId", "");
            shopId = getOtherData().getString("shopId", "");
        }
        ((TextView) viewHolder.getView(R.id.tvName)).setText(hideName);
        ((TextView) viewHolder.getView(R.id.tvSex)).setText(sex);
        ((TextView) viewHolder.getView(R.id.tvPhone)).setText(hideMobile);
        viewHolder.getView(R.id.tvClose).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        viewHolder.getView(R.id.llCustomerDetails).setOnClickListener(v -> {
            // The URL appends userId and shopId as raw, unencoded query values to the H5 host.
            String url = LanHuGlobal.getH5Host() + "/h5/sale2/#/customer/customerFilesDetail?" + "userId=" + userId + "&shopId=" + shopId;
            RouterHelper.goActivityByRouterAndH5Url(activity, url);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        viewHolder.getView(R.id.llAllServiceOrders).setOnClickListener(v -> {
            // Searches orders by "tel" using the full, unmasked mobile number.
            Bundle bundle = new Bundle();
            bundle.putString("searchType", "tel");
            bundle.putString("searchContent", mobile);
            RouterHelper.goActivityByRouterWithBundle("/order/searchOrder", bundle);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
