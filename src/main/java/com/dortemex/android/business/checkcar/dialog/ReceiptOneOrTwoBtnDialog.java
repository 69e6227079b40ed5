/*
 * A dialog that shows the failure message from a ReceiptMergeCheckResultModel with one or two
 * buttons built from its fail items, plus an optional success or failure tip row. Callers create
 * it with newInstance, then call setData and, if needed, setIconTipShow and setIsSuccess. These
 * setters must run before bindData, which reads those fields to fill the views. Each button click
 * reports the item's code and route URL to the listener and then records the click with
 * SensorsDataAutoTrackHelper.
 */
package com.dortemex.android.business.checkcar.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.deliver_car_report.model.ReceiptFailItemModel;
import com.dortemex.android.business.checkcar.deliver_car_report.model.ReceiptMergeCheckResultModel;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.util.CheckNull;

import java.util.List;

public class ReceiptOneOrTwoBtnDialog extends BaseDialog {

    private Context mContext;
    private ReceiptMergeCheckResultModel mReceiptMergeCheckResult;
    private ReceiptOneOrTwoBtnDialogListener mDialogListener;
    //是否显示公众号提示
    private boolean mIsShowIconTip = false;
    //公众号提示是否成功
    private boolean mIsSuccess = false;

    /**
     * Sets the layout, a wrap-content width and height, centered placement and an empty argument
     * bundle.
     */
    public static ReceiptOneOrTwoBtnDialog newInstance() {
        ReceiptOneOrTwoBtnDialog f = new ReceiptOneOrTwoBtnDialog();
        Bundle args = new Bundle();
        // Both width and height wrap content, centered.
        f.configs(-1, R.layout.business_check_car_dialog_receipt_one_or_two_btn, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, BaseDialog.LayoutIndexs.Center, args);
        return f;
    }

    /**
     * mContext supplies the button colors, so a missing setData call leaves it null when a fail
     * item is bound.
     */
    public void setData(Activity context, ReceiptMergeCheckResultModel receiptMergeCheckResult, ReceiptOneOrTwoBtnDialogListener listener) {
        this.mContext = context;
        this.mReceiptMergeCheckResult = receiptMergeCheckResult;
        this.mDialogListener = listener;
    }

    /**
     * 设置是否显示公众号提示
     */
    public void setIconTipShow(boolean isShowIconTip) {
        this.mIsShowIconTip = isShowIconTip;
    }

    /**
     * 发送通知是否成功
     */
    public void setIsSuccess(boolean isSuccess) {
        this.mIsSuccess = isSuccess;
    }

    @Override
    protected void bindData(ViewHolder holder) {
        if (null != holder) {
            initViewData(holder);
        }
    }

    private void initViewData(ViewHolder holder) {
        TextView tvDrarContent = holder.getView(R.id.tv_drar_content);
        TextView tvDrarBtnLeft = holder.getView(R.id.tv_drar_btn_left);
        TextView tvDrarBtnRight = holder.getView(R.id.tv_drar_btn_right);
        THDividerView dvDrarLine = holder.getView(R.id.dv_drar_line);

        // The tip row is shown or hidden on every bind, but its icon and text are filled only when
        // it is shown.
        holder.getView(R.id.ll_drar_public_account_tip).setVisibility(mIsShowIconTip ? View.VISIBLE : View.GONE);

        if (mIsShowIconTip) {
            TextView tvDrarPublicAccountTipIcon = holder.getView(R.id.tv_drar_public_account_tip_icon);
            TextView tvDrarPublicAccountTipIconText = holder.getView(R.id.tv_drar_public_account_tip_icon_text);

            // mIsSuccess selects the green color and success strings for both icon and text;
            // otherwise the red color and failure strings are used.
            tvDrarPublicAccountTipIcon.setTextColor(getResources().getColor(mIsSuccess ? R.color.green500 : R.color.red500));
            tvDrarPublicAccountTipIcon.setText(getResources().getString(mIsSuccess ? R.string.uikit_icon_mianxing_gouxuan : R.string.uikit_icon_mianxing_shanchu_guanbi));
            tvDrarPublicAccountTipIconText.setTextColor(getResources().getColor(mIsSuccess ? R.color.green500 : R.color.red500));
            tvDrarPublicAccountTipIconText.setText(getResources().getString(mIsSuccess ? R.string.business_check_car_public_account_send_success : R.string.business_check_car_public_account_send_fail));
        }


        // With no result set, the content and buttons keep whatever the layout defines.
        if (mReceiptMergeCheckResult != null) {
            tvDrarContent.setText(mReceiptMergeCheckResult.getFailMessage());
            List<ReceiptFailItemModel> failItemList = mReceiptMergeCheckResult.getFailItem();
            // If the list or its first item fails CheckNull.checkNotNull, binding stops after the
            // message is set, and no click handler is attached.
            if(!CheckNull.checkNotNull(failItemList) || !CheckNull.checkNotNull(failItemList.get(0))) {
                return;
            }
            // The first item always drives the left button. Its code is also compared with
            // "confirm" when the right button is clicked.
            ReceiptFailItemModel confirm = failItemList.get(0);
            // Falls back to the literal 取消 when the name fails the check. A highlighted item gets
            // blue bold text; any other item gets gray normal text.
            tvDrarBtnLeft.setText(CheckNull.checkNotNull(confirm.getItemName()) ? confirm.getItemName() : "取消");
            tvDrarBtnLeft.setTextColor(mContext.getResources().getColor(confirm.isHighlight() ? R.color.blue500 : R.color.gray500));
            tvDrarBtnLeft.setTypeface(confirm.isHighlight() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tvDrarBtnLeft.setOnClickListener(view -> {
                if (mDialogListener != null) {
                    // The left button always reports false as isConfirm.
                    mDialogListener.callback(confirm.getCode(), confirm.getRouteToUrl(), false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // Example: two valid items show both buttons and the divider. With one item, or a
            // second item that fails the check, the right button and the divider are hidden.
            if (failItemList.size() > 1 && CheckNull.checkNotNull(failItemList.get(1))) {
                ReceiptFailItemModel cancel = failItemList.get(1);
                tvDrarBtnRight.setVisibility(View.VISIBLE);
                dvDrarLine.setVisibility(View.VISIBLE);
                tvDrarBtnRight.setText(CheckNull.checkNotNull(cancel.getItemName()) ? cancel.getItemName() : "取消");
                tvDrarBtnRight.setTextColor(mContext.getResources().getColor(cancel.isHighlight() ? R.color.blue500 : R.color.gray500));
                tvDrarBtnRight.setTypeface(cancel.isHighlight() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                tvDrarBtnRight.setOnClickListener(view -> {
                    if (mDialogListener != null) {
                        // isConfirm is true only when the first item's code equals "confirm". For
                        // items [confirm, cancel], the right button reports cancel's code with
                        // true, while the left button still reports false.
                        mDialogListener.callback(cancel.getCode(), cancel.getRouteToUrl(), "confirm".equals(confirm.getCode()));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            } else {
                tvDrarBtnRight.setVisibility(View.GONE);
                dvDrarLine.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Receives the clicked item's code and route URL; the value of isConfirm follows the rules set
     * in initViewData.
     */
    public interface ReceiptOneOrTwoBtnDialogListener {
        void callback(String code, String routeToUrl, boolean isConfirm);
    }
}
