/*
 * Shows a notice dialog through THDialog with a header image, a title, at most two key/value rows
 * in a scroll view and one or two buttons. Construction only records the arguments, and show()
 * builds the view and dialog once through init() before showing it on the remembered activity.
 * Each button closes the dialog first and then calls the matching caller listener. Once dismiss()
 * has released the dialog and the activity, the instance has nothing left to show.
 */
package com.dortemex.android.business.checkcar.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.dortemex.android.business.base.model.KeyValueModel;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.view.MaxHeightScrollView;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;
import com.dortemex.android.lib.util.CheckNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReceiptInspectNotifyDialog {
    /**
     * This is a weak reference, so a dialog left undismissed does not pin the activity. It becomes
     * null after dismiss().
     */
    private WeakReference<Activity> mActivityWeakReference;
    private THDialog.OnDialogButtonClickListener mDialogLeftButtonClickListener;
    private THDialog.OnDialogButtonClickListener mDialogRightButtonClickListener;
    private String mTitle;
    private List<KeyValueModel> mParams;
    private String mButtonLeftText;
    private String mButtonRightText;
    private THDialog mTHDialog;

    public ReceiptInspectNotifyDialog(Activity activity, String title, List<KeyValueModel> params, String leftText, THDialog.OnDialogButtonClickListener leftClickListener, String rightText, THDialog.OnDialogButtonClickListener rightClickListener) {
        mActivityWeakReference = new WeakReference<>(activity);
        mTitle = title;
        mParams = params;
        mButtonLeftText = leftText;
        mDialogLeftButtonClickListener = leftClickListener;
        mButtonRightText = rightText;
        mDialogRightButtonClickListener = rightClickListener;
    }

    /**
     * Does nothing when the activity has been collected or released, and show() then skips showing
     * as well. Otherwise it leaves mTHDialog ready with the custom view and button list.
     */
    private void init() {
        if (mActivityWeakReference == null || mActivityWeakReference.get() == null) {
            return;
        }

        View customView = LayoutInflater.from(mActivityWeakReference.get()).inflate(R.layout.business_check_car_dialog_notify_receipt_inspect, null, false);

        ShapeableImageView sivBgPic = customView.findViewById(R.id.siv_bccdnri_bg_pic);

        THTextView tvTitle = customView.findViewById(R.id.tv_bccdnri_title);
        THTextView tvReceiptCheckCar = customView.findViewById(R.id.tv_bccdnri_receipt_car);
        THTextView tvReceiptCheckContent = customView.findViewById(R.id.tv_bccdnri_receipt_content);

        THTextView tvReceiptCarTitle = customView.findViewById(R.id.tv_bccdnri_receipt_car_title);
        THTextView tvReceiptContentTitle = customView.findViewById(R.id.tv_bccdnri_receipt_content_title);

        MaxHeightScrollView maxHeightScrollView = customView.findViewById(R.id.mhsv_bccdnri_content);

        tvReceiptCheckCar.setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(4), THColor.getInstance().getBlue50(), 0, 0));

        // Only the top-left and top-right corners of the header image get an 8dp radius.
        sivBgPic.setShapeAppearanceModel(ShapeAppearanceModel.builder().setTopLeftCorner(CornerFamily.ROUNDED, THUiKitDensityUtil.dp2px(8)).setTopRightCorner(CornerFamily.ROUNDED, THUiKitDensityUtil.dp2px(8)).build());
        
        tvTitle.setText(mTitle);

        // When the params check fails, the whole scroll area is hidden instead of showing empty
        // rows.
        if (CheckNull.checkNotNull(mParams)) {
            maxHeightScrollView.setVisibility(View.VISIBLE);

            // Rows are chosen by list position, and at most the first two positions are used. For
            // example, with entries [A, null, C] A fills the first row, the second row keeps its
            // layout text, and C is reached only to break the loop.
            for (int i = 0; i < mParams.size(); i++) {
                KeyValueModel keyValueModel = mParams.get(i);
                if (keyValueModel == null) {
                    continue;
                }
                if (i == 0) {
                    tvReceiptCheckCar.setText(keyValueModel.getValue());
                    tvReceiptCarTitle.setText(keyValueModel.getKey());
                } else if (i == 1) {
                    tvReceiptCheckContent.setText(keyValueModel.getValue());
                    tvReceiptContentTitle.setText(keyValueModel.getKey());
                } else {
                    break;
                }
            }
        } else {
            maxHeightScrollView.setVisibility(View.GONE);
        }

         List<THDialogButtonModel> buttonList = new ArrayList<>();
        // The left button appears only when its text passes the check. The right button is added
        // unconditionally, even when its text is null.
        if (CheckNull.checkNotNull(mButtonLeftText)) {
            buttonList.add(new THDialogButtonModel(mButtonLeftText, (dialog, model) -> {
                dismiss();
                if (mDialogLeftButtonClickListener != null) {
                    mDialogLeftButtonClickListener.OnDialogButtonClick(dialog, model);
                }
            }));
        }

        // Closing happens before the listener call, so the listener cannot rely on this wrapper
        // still holding the dialog.
        buttonList.add(new THDialogButtonModel(mButtonRightText, (dialog, model) -> {
            dismiss();
            if (mDialogRightButtonClickListener != null) {
                mDialogRightButtonClickListener.OnDialogButtonClick(dialog, model);
            }
        }));

        mTHDialog = new THDialog();
        mTHDialog.setCustomView(customView);
        mTHDialog.setButtonList(buttonList);
    }

    /**
     * The dialog is built only once. Repeated calls reuse mTHDialog until dismiss() clears it.
     */
    public void show() {
        if (mTHDialog == null) {
            init();
        }
        if (mActivityWeakReference != null && mActivityWeakReference.get() != null) {
            mTHDialog.show(mActivityWeakReference.get());
        }
    }

    /**
     * Each step is null-checked, so repeated calls, including the one every button makes, do
     * nothing after the first.
     */
    public void dismiss() {
        if (mTHDialog != null) {
            mTHDialog.dismiss();
            mTHDialog = null;
        }

        if (mActivityWeakReference != null) {
            mActivityWeakReference.clear();
            mActivityWeakReference = null;
        }
    }
}
