/*
 * Builds a notice dialog on top of THDialog with a title, up to two labelled key/value rows and
 * one or two buttons. The constructor only stores its inputs, and the first show() inflates the
 * layout and builds the dialog in init(). Every button dismisses the dialog before passing the
 * click on to the caller's listener. Because dismiss() drops both the dialog and the activity
 * reference, the same instance cannot be shown again afterwards.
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

public class CrossInspectNotifyDialogV2 {
    /**
     * Held weakly so the dialog does not keep the activity alive. dismiss() clears it and sets it
     * to null, after which init() and show() do nothing.
     */
    private WeakReference<Activity> mActivityWeakReference;
    private THDialog.OnDialogButtonClickListener mDialogLeftButtonClickListener;
    private THDialog.OnDialogButtonClickListener mDialogRightButtonClickListener;
    private String mTitle;
    private List<KeyValueModel> mParams;
    private String mButtonLeftText;
    private String mButtonRightText;
    private THDialog mTHDialog;

    public CrossInspectNotifyDialogV2(Activity activity, String title, List<KeyValueModel> params, String leftText, THDialog.OnDialogButtonClickListener leftClickListener, String rightText, THDialog.OnDialogButtonClickListener rightClickListener) {
        mActivityWeakReference = new WeakReference<>(activity);
        mTitle = title;
        mParams = params;
        mButtonLeftText = leftText;
        mDialogLeftButtonClickListener = leftClickListener;
        mButtonRightText = rightText;
        mDialogRightButtonClickListener = rightClickListener;
    }

    /**
     * Inflates the layout, fills it from the stored fields and builds mTHDialog. If the activity
     * is already gone it returns without building anything, which leaves mTHDialog null.
     */
    private void init() {
        if (mActivityWeakReference == null || mActivityWeakReference.get() == null) {
            return;
        }

        View customView = LayoutInflater.from(mActivityWeakReference.get()).inflate(R.layout.business_check_car_dialog_notify_cross_inspect_v2, null, false);

        ShapeableImageView sivBgPic = customView.findViewById(R.id.siv_bccdnciv2_bg_pic);

        THTextView tvTitle = customView.findViewById(R.id.tv_bccdnciv2_title);
        THTextView tvQualityCheckCar = customView.findViewById(R.id.tv_bccdnciv2_quality_check_car);
        THTextView tvQualityCheckContent = customView.findViewById(R.id.tv_bccdnciv2_quality_check_content);
        THTextView tvQualityCheckCarTitle = customView.findViewById(R.id.tv_bccdnciv2_quality_check_car_title);
        THTextView tvQualityCheckContentTitle = customView.findViewById(R.id.tv_bccdnciv2_quality_check_content_title);

        MaxHeightScrollView maxHeightScrollView = customView.findViewById(R.id.mhsv_bccdnciv2_content);

        tvQualityCheckCar.setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(4), THColor.getInstance().getBlue50(), 0, 0));

        // Rounds only the two top corners of the header image, by 8dp each.
        sivBgPic.setShapeAppearanceModel(ShapeAppearanceModel.builder().setTopLeftCorner(CornerFamily.ROUNDED, THUiKitDensityUtil.dp2px(8)).setTopRightCorner(CornerFamily.ROUNDED, THUiKitDensityUtil.dp2px(8)).build());

        tvTitle.setText(mTitle);

        // When the params check passes, the scroll area is shown and filled. Otherwise it is
        // hidden and no row text is set.
        if (CheckNull.checkNotNull(mParams)) {
            maxHeightScrollView.setVisibility(View.VISIBLE);
            // The index i, not a count of filled rows, picks the target row: entry 0 fills the
            // first row, entry 1 fills the second, and the loop stops at index 2. A null entry
            // leaves its row untouched, so for [null, B, C] the first row keeps its layout text, B
            // fills the second row and C is ignored.
            for (int i = 0; i < mParams.size(); i++) {
                KeyValueModel keyValueModel = mParams.get(i);
                if (keyValueModel == null) {
                    continue;
                }
                if (i == 0) {
                    tvQualityCheckCar.setText(keyValueModel.getValue());
                    tvQualityCheckCarTitle.setText(keyValueModel.getKey());
                } else if (i == 1) {
                    tvQualityCheckContent.setText(keyValueModel.getValue());
                    tvQualityCheckContentTitle.setText(keyValueModel.getKey());
                } else {
                    break;
                }

            }



        } else {
            maxHeightScrollView.setVisibility(View.GONE);
        }


         List<THDialogButtonModel> buttonList = new ArrayList<>();
        // The left button is optional and is added only when its text passes the check. The right
        // button below is always added, so the list holds one or two buttons.
        if (CheckNull.checkNotNull(mButtonLeftText)) {
            // dismiss() runs before the caller's listener, so by the time the listener is called
            // this wrapper has already released its dialog and activity.
            buttonList.add(new THDialogButtonModel(mButtonLeftText, (dialog, model) -> {
                dismiss();
                if (mDialogLeftButtonClickListener != null) {
                    mDialogLeftButtonClickListener.OnDialogButtonClick(dialog, model);
                }
            }));
        }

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
     * Builds the dialog on first use. The activity check also covers the case where init()
     * returned early and mTHDialog is still null.
     */
    public void show() {
        if (mTHDialog == null) {
            init();
        }
        if (mActivityWeakReference != null && mActivityWeakReference.get() != null) {
            mTHDialog.show(mActivityWeakReference.get());
        }
    }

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
