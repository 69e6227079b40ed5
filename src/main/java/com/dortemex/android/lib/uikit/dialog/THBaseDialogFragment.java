/*
 * Implements ITHDialog as a DialogFragment, driven by the same THDialogBuilder fields as the plain
 * dialog. setData only copies builder values into fields. The fragment lifecycle applies them
 * later: window size and flags in onCreateDialog and the content in onCreateView, so setData must
 * come before show. show checks the activity, refuses to show again while the fragment is active,
 * and commits through the support FragmentManager, logging failures instead of throwing. Lifecycle
 * events are also forwarded to FragmentTrackHelper for analytics tracking.
 */
package com.dortemex.android.lib.uikit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

public class THBaseDialogFragment extends DialogFragment implements ITHDialog {

    private final String TAG = this.getClass().getName();
    // 自定义dialog builder
    private THDialog.THDialogBuilder mTHDialogBuilder;

    // 以下是对一些常用属性和监听的初始化
    private boolean mDialogCanceledOnTouchOutside = true;
    private boolean mDialogCancelable = true;
    private DialogInterface.OnDismissListener mDialogOnDismissListener;
    private DialogInterface.OnKeyListener mDialogOnKeyListener;
    private DialogInterface.OnShowListener mDialogOnShowListener;
    private boolean mNeedCompleteCustomView = false;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if called before the dialog is created, which happens after
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.THBaseDialogFragment);
    }

    /**
     * 重写该方法设置dialog属性
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Sizing matches the plain dialog: 270 dp wide unless a full custom view is requested,
            // with height taken from the builder.
            layoutParams.width = mNeedCompleteCustomView ? mWidth : THUiKitDensityUtil.dp2px(270);
            layoutParams.height = mHeight;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        }
        dialog.setCanceledOnTouchOutside(mDialogCanceledOnTouchOutside);
        // Cancelable is set on the fragment rather than the dialog, because DialogFragment applies
        // its own cancelable flag to the dialog and would override a value set on the dialog
        // directly.
        setCancelable(mDialogCancelable);
        // The dismiss listener is not set here because DialogFragment installs itself as the
        // dialog's dismiss listener. The builder's listener is instead called from onDismiss.
        if (mDialogOnKeyListener != null) {
            dialog.setOnKeyListener(mDialogOnKeyListener);
        }
        if (mDialogOnShowListener != null) {
            dialog.setOnShowListener(mDialogOnShowListener);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The builder's listener runs after DialogFragment's own dismiss handling has finished.
        if (mDialogOnDismissListener != null) {
            mDialogOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 如果完全使用外部定义的CustomView，则以外部为准
        if (mNeedCompleteCustomView && mTHDialogBuilder != null && THUiKitCheckUtil.checkNotNull(mTHDialogBuilder.mCustomView)) {
            return mTHDialogBuilder.mCustomView;
        }
        // The container is passed with attachToRoot false, so the layout params come from it while
        // the fragment attaches the view itself.
        return new THBaseDialogView(getContext(), inflater.inflate(R.layout.uikit_tuhu_layout_dialog, container, false),
                this, mTHDialogBuilder).init();
    }

    @Override
    public void setData(THDialog.THDialogBuilder thDialogBuilder) {
        if (thDialogBuilder == null) {
            Log.e(TAG, "setData: thDialogBuilder is null!");
            return;
        }
        mTHDialogBuilder = thDialogBuilder;
        mDialogCanceledOnTouchOutside = mTHDialogBuilder.mDialogCanceledOnTouchOutside;
        mDialogCancelable = mTHDialogBuilder.mDialogCancelable;
        mDialogOnDismissListener = mTHDialogBuilder.mDialogOnDismissListener;
        mDialogOnKeyListener = mTHDialogBuilder.mDialogOnKeyListener;
        mDialogOnShowListener = mTHDialogBuilder.mDialogOnShowListener;
        mNeedCompleteCustomView = mTHDialogBuilder.mNeedCompleteCustomView;
        mWidth = mTHDialogBuilder.mWidth;
        mHeight = mTHDialogBuilder.mHeight;
        // 这里只初始化dialog内部属性，view的初始化在onCreateView中完成
    }

    @Override
    public void dismiss() {
        // Allowing state loss avoids the IllegalStateException a plain dismiss throws after the
        // activity has saved its state.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void show(Activity activity) {
        // Each guard logs and returns, so show does nothing for a null, non-FragmentActivity,
        // finishing or destroyed activity.
        if (activity == null) {
            Log.e(TAG, "activity is null");
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            Log.e(TAG, "activity is not FragmentActivity");
            return;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            Log.e(TAG, "activity is destroyed or finishing");
            return;
        }
        // prevent show twice
        if (isShowing()) {
            Log.e(TAG, "This dialogFragment is showing");
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fragmentManager == null) {
            Log.e(TAG, "fragmentManager is null");
            return;
        }
        try {
            // The fragment tag is the class's simple name. IllegalStateException, such as showing
            // after state was saved, and BadTokenException are logged separately, and any other
            // exception is printed.
            super.show(fragmentManager, this.getClass().getSimpleName());
            Log.i(TAG, "show: use THBaseDialogFragment");
        } catch (IllegalStateException e) {
            Log.e(TAG, "An illegalStateException has occurred" + e.getMessage());
        } catch (WindowManager.BadTokenException e) {
            Log.e(TAG, "A badTokenException has occurred" + e.getMessage());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowing() {
        // The fragment counts as showing while it is added, visible or being removed, or while its
        // dialog is showing, so show refuses to run again in any of those states.
        boolean isFragmentActive = isAdded() || isVisible() || isRemoving();
        return isFragmentActive || getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of these analytics overrides calls super first and then reports the same event and
        // arguments to FragmentTrackHelper.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
