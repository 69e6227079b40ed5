/*
 * Hosts the bottom popup as a DialogFragment. setData only stores the builder, and the fragment
 * lifecycle applies it: onCreateDialog sets cancel flags and the key and show listeners,
 * onCreateView builds the content through THBottomPopupView, onStart sizes the window, and
 * onCancel and onDismiss forward to the builder's listeners. The builder lives only in a field, so
 * a fragment recreated by the system has none and closes itself in onCreate. setData must come
 * before show.
 */
package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.uikit.R;

/**
 * DialogFragment 形式的底部弹层（FragmentActivity 时使用）。
 */
public class THBottomPopupDialogFragment extends DialogFragment implements ITHBottomPopup {

    private THBottomPopup.THBottomPopupBuilder mBuilder;

    @Override
    public void setData(THBottomPopup.THBottomPopupBuilder builder) {
        // Kept only in memory and never saved to a Bundle.
        mBuilder = builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title-less style with the shared bottom popup theme; setStyle has to run before the
        // dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.THBottomPopupDialog);
        // 无数据时（如进程恢复）不再显示
        if (mBuilder == null) {
            // The state-loss variant lets this run during a restore without throwing after state
            // has been saved.
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (mBuilder != null) {
            dialog.setCanceledOnTouchOutside(mBuilder.mCanceledOnTouchOutside);
            // Uses the fragment's setCancelable because DialogFragment applies its own cancelable
            // value to the dialog, which would override a direct dialog call.
            setCancelable(mBuilder.mCancelable);
            dialog.setOnKeyListener(mBuilder.mOnKeyListener);
            dialog.setOnShowListener(mBuilder.mOnShowListener);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mBuilder == null) {
            // With no builder, no content is built; onCreate has already asked to dismiss.
            return null;
        }
        return THBottomPopupView.create(requireContext(), mBuilder, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied once the dialog exists and has its content, with the same bottom gravity, size,
        // transparent background and soft input rule as THBottomPopupDialog.setData.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null && mBuilder != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, THBottomPopupView.height(requireContext(), mBuilder));
            window.setBackgroundDrawableResource(android.R.color.transparent);
            if (mBuilder.mWindowSoftInputMode != 0) {
                window.setSoftInputMode(mBuilder.mWindowSoftInputMode);
            }
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Forwarded here instead of being set on the dialog, because DialogFragment is itself the
        // dialog's cancel listener.
        if (mBuilder != null && mBuilder.mOnCancelListener != null) {
            mBuilder.mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Tracking runs before the builder's listener, in the same order as the Dialog host.
        THBaseBottomPopupHelper.trackDismissElement();
        if (mBuilder != null && mBuilder.mOnDismissListener != null) {
            mBuilder.mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void show(Activity activity) {
        // Needs a FragmentActivity for the support FragmentManager. Other activities are ignored,
        // as are finishing or destroyed ones and a fragment that is already added.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing() || activity.isDestroyed() || isAdded()) {
            return;
        }
        try {
            // The simple class name serves as the fragment tag.
            show(((FragmentActivity) activity).getSupportFragmentManager(), getClass().getSimpleName());
            THBaseBottomPopupHelper.trackShowElement(mBuilder);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Acts only while the fragment is added, and uses the state-loss variant so closing after
        // state is saved does not throw.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public boolean isShowing() {
        // False before the dialog is created or after it is torn down, when getDialog returns
        // null.
        return getDialog() != null && getDialog().isShowing();
    }
}
