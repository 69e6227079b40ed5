/*
 * Builds the content of a top push dialog that warns about a suspect car plate and offers two
 * actions. A caller passes a recommended plate and two callbacks to setData, which stores them and
 * then lays out and wires the view in initView. When a plate is present, the card is taller, shows
 * the plate spelled out with spaces and styles the edit button grey. Without a plate, it is
 * shorter, hides the plate row and styles the edit button red. Each action button dismisses the
 * inherited mPushDialog, runs its callback if one was given, and then reports the click to the
 * auto-tracking helper.
 */
package com.dortemex.android.business.base.toptips;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.R;
import com.dortemex.android.lib.uikit.push.view.PushDialogBaseView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

public class CarPlateDispatchPushView extends PushDialogBaseView {

    /**
     * Recommended plate. A value that passes checkNotNull selects the taller layout with the plate
     * row, and this is the value handed to mGoUserCallBack.
     */
    private String mCarPlate;
    private IDispatchOneResultCallback<String> mGoUserCallBack;
    private IDispatchNotResultCallback mGoEditCallBack;

    /**
     * The fields are assigned before initView runs because initView reads them to choose the
     * height, texts and colours. Calling setData again replaces the click listeners with ones that
     * use the new values.
     */
    public void setData(String carPlate, IDispatchOneResultCallback<String> goUserCallBack, IDispatchNotResultCallback goEditCallBack) {
        this.mCarPlate = carPlate;
        this.mGoUserCallBack = goUserCallBack;
        this.mGoEditCallBack = goEditCallBack;
        initView();
    }

    public CarPlateDispatchPushView(Context context) {
        super(context);
    }

    public CarPlateDispatchPushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarPlateDispatchPushView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int viewLayoutId() {
        return R.layout.business_base_layout_car_plate_snackbar_tip;
    }

    @Override
    public void initView() {
        THTextView tvClose = findViewById(R.id.tv_bblcpst_close);
        ConstraintLayout clContent = findViewById(R.id.cl_bblcpst_content);
        ViewGroup.LayoutParams layoutParams = clContent.getLayoutParams();
        // Height depends on whether a plate is shown: at density 3.0, 138dp gives 414px with the
        // plate row and 88dp gives 264px without it.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (CheckNull.checkNotNull(mCarPlate)) {
            layoutParams.height = dp2px(138);
        } else {
            layoutParams.height = dp2px(88);
        }
        clContent.setLayoutParams(layoutParams);
        // Close only dismisses the dialog and calls neither callback.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPushDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        THTextView tvHeaderTip = findViewById(R.id.tv_bblcpst_header_tip);
        LinearLayout llCarPlate = findViewById(R.id.ll_bblcpst_car_plate);
        THTextView tvCarPlate = findViewById(R.id.tv_bblcpst_car_plate);
        THTextView tvGoodUse = findViewById(R.id.tv_bblcpst_go_use);
        THTextView btnGoConfirm = findViewById(R.id.btn_atod_payment_install);

        btnGoConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPushDialog.dismiss();
                if (mGoEditCallBack != null) {
                    mGoEditCallBack.callback();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvGoodUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPushDialog.dismiss();
                if (mGoUserCallBack != null) {
                    // Passes the stored plate, which may be null or empty when setData received
                    // none.
                    mGoUserCallBack.callback(mCarPlate);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //车牌校对
        if (CheckNull.checkNotNull(mCarPlate)) {
            tvHeaderTip.setText("车牌疑似错误，系统推荐换成");
            llCarPlate.setVisibility(View.VISIBLE);

            // Spaces out the plate one character at a time with no trailing space, so "AB12"
            // becomes "A B 1 2".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mCarPlate.length(); i++) {
                sb.append(mCarPlate.charAt(i));
                if (i != mCarPlate.length() - 1) {
                    sb.append(" ");
                }
            }
            tvCarPlate.setText(sb.toString());

            // With a recommended plate, the edit button gets the grey style and "go use" becomes
            // the main action; otherwise the edit button gets the red style.
            btnGoConfirm.setTextColor(mContext.getResources().getColor(R.color.gray600));
            btnGoConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.shape_gray500_radius_4dp));

        } else {
            tvHeaderTip.setText("车牌疑似错误");
            llCarPlate.setVisibility(View.GONE);
            btnGoConfirm.setTextColor(mContext.getResources().getColor(R.color.white100));
            btnGoConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red500_radius_4dp));
        }


    }

    /**
     * Converts dp to pixels using the system display metrics rather than this view's context, and
     * the cast truncates: 138dp at density 2.75 is 379.5, which gives 379.
     */
    private static int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal,
                Resources.getSystem().getDisplayMetrics());
    }

}
