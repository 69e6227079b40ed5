/*
 * Hosts the bottom popup as a plain Dialog. setData builds the content through THBottomPopupView,
 * anchors a full-width window at the bottom and wires the builder's flags and listeners; show then
 * displays it. setData must come before show, because show hands mBuilder to the show tracking and
 * the content only exists after setData.
 */
package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dortemex.android.lib.uikit.R;

/**
 * Dialog 形式的底部弹层（非 FragmentActivity 时使用）。
 */
public class THBottomPopupDialog extends Dialog implements ITHBottomPopup {

    private THBottomPopup.THBottomPopupBuilder mBuilder;

    public THBottomPopupDialog(Activity activity) {
        super(activity, R.style.THBottomPopupDialog);
    }

    @Override
    public void setData(THBottomPopup.THBottomPopupBuilder builder) {
        mBuilder = builder;
        // Passing this lets buttons without their own listener dismiss this dialog.
        setContentView(THBottomPopupView.create(getContext(), builder, this));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Height comes from THBottomPopupView.height: either a fraction of the screen height
            // or wrap content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, THBottomPopupView.height(getContext(), builder));
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // A value of 0 leaves the window's soft input mode unchanged.
            if (builder.mWindowSoftInputMode != 0) {
                window.setSoftInputMode(builder.mWindowSoftInputMode);
            }
        }
        setCanceledOnTouchOutside(builder.mCanceledOnTouchOutside);
        setCancelable(builder.mCancelable);
        setOnKeyListener(builder.mOnKeyListener);
        setOnCancelListener(builder.mOnCancelListener);
        setOnShowListener(builder.mOnShowListener);
        // Wrapping the builder's listener makes dismiss tracking run first; setting the builder's
        // listener directly would skip tracking.
        setOnDismissListener(dialog -> {
            THBaseBottomPopupHelper.trackDismissElement();
            if (builder.mOnDismissListener != null) {
                builder.mOnDismissListener.onDismiss(dialog);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // Does nothing when there is no activity, the activity is finishing or destroyed, or the
        // dialog is already showing, so repeated calls do not stack.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || isShowing()) {
            return;
        }
        try {
            super.show();
            THBaseBottomPopupHelper.trackShowElement(mBuilder);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
