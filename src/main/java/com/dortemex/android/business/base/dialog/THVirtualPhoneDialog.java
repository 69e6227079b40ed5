/*
 * Shows a centered dialog, 70% of the screen wide, with a platform virtual phone number, a
 * call-time hint and a button that dials the number. Hong Kong and Macau numbers are shown with
 * "+" and dialed with a "00" prefix, without the time hint. Other numbers show a hint whose
 * seconds value is reduced to seconds, minutes or hours. Arguments pass through a Bundle read in
 * initViewData, and the context is kept as a field for dialing.
 */
package com.dortemex.android.business.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.R;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.StringUtil;
import com.dortemex.android.lib.util.UuidUtil;
import com.dortemex.android.lib.util.android.CustomUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @Describe 平台虚拟手机号弹窗
 */

public class THVirtualPhoneDialog extends BaseDialog {

    private String from;
    private String phoneNo;
    private String limitTime;
    private boolean isHKOrMC;
    private Context mContext;

    public static THVirtualPhoneDialog newInstance(Context context,
                                                   String from,
                                                   String phoneNo,
                                                   String limitTime,
                                                   boolean isHKOrMC) {
        THVirtualPhoneDialog dialog = new THVirtualPhoneDialog();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("phoneNo", phoneNo);
        bundle.putString("limitTime", limitTime);
        bundle.putBoolean("isHKOrMC", isHKOrMC);
        // The width comes from the application context's screen width: 1080 px gives 756 px.
        dialog.configs(RelativeLayout.LayoutParams.MATCH_PARENT, R.layout.business_base_th_virtual_phone_dialog, (int) (ScreenUtils.getScreenWidth(UuidUtil.getApplicationContext()) * 0.7), RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutIndexs.Center, bundle);
        dialog.mContext = context;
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
            from = getOtherData().getString("from", "");
            phoneNo = getOtherData().getString("phoneNo", "");
            // A missing limit defaults to "0".
            limitTime = getOtherData().getString("limitTime", "0");
            isHKOrMC = getOtherData().getBoolean("isHKOrMC");
        }
        TextView tvVirtualPhonePrompt = viewHolder.getView(R.id.tvVirtualPhonePrompt);
        TextView tvTimeLimitReminder = viewHolder.getView(R.id.tvTimeLimitReminder);
        TextView tvPhone = viewHolder.getView(R.id.tvPhone);
        if (isHKOrMC) {
            tvPhone.setText("+"+StringUtil.formatPhoneNoShow(phoneNo));
            tvTimeLimitReminder.setVisibility(View.GONE);
            tvVirtualPhonePrompt.setText("·该手机号归属港澳地区。" + "\n" + "·如您的手机已开通国际长途业务，可成功拨打该手机号。");
            TextView tv_phone_type=  viewHolder.getView(R.id.tv_phone_type);
            tv_phone_type.setVisibility(View.GONE);
        } else {
            tvPhone.setText(StringUtil.formatPhoneNoShow(phoneNo));
            tvVirtualPhonePrompt.setText(Html.fromHtml(getString(R.string.business_base_virtual_phone_number_prompt)));
            // An empty limit becomes "0", and a string that fails to parse leaves limit at 0, so
            // both show "0秒".
            if (CheckNull.checkNull(limitTime)) {
                limitTime = "0";
            }
            long limit = 0;
            try {
                limit = Long.parseLong(limitTime);
            } catch (Exception ignored) {

            }
            // Examples: 45 gives 45秒, 150 gives 2分钟 (integer division rounds down), 7200 gives
            // 2小时, 5400 gives 1.5小时 and 4000 gives 1.1小时 (one decimal, rounded down).
            if (limit < 60) {
                tvTimeLimitReminder.setText(getString(R.string.business_base_call_time_limit_reminder, limit + "秒"));
            } else if (limit < 3600) {
                tvTimeLimitReminder.setText(getString(R.string.business_base_call_time_limit_reminder, (limit / 60) + "分钟"));
            } else if (limit % 3600 == 0) {
                tvTimeLimitReminder.setText(getString(R.string.business_base_call_time_limit_reminder, (limit / 3600) + "小时"));
            } else {
                BigDecimal decimal = new BigDecimal(limit).divide(new BigDecimal(3600), 1, RoundingMode.FLOOR);
                tvTimeLimitReminder.setText(getString(R.string.business_base_call_time_limit_reminder, decimal + "小时"));
            }
        }
        viewHolder.getView(R.id.btNeg).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        viewHolder.getView(R.id.btPos).setOnClickListener(v -> {
            if (isHKOrMC) {
                // The "00" international prefix is added only when dialing; the shown number uses
                // "+" instead.
                CustomUtils.doCall(mContext, "00" + phoneNo);
            } else {
                CustomUtils.doCall(mContext, phoneNo);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
