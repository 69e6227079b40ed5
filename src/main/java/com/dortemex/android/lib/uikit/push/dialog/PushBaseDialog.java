/*
 * Shows a push popup as a plain Dialog pinned to the top of the screen, used when the host
 * activity is not a FragmentActivity. setData must run first: it copies the builder settings,
 * styles the window and sets the content view. show then registers lifecycle callbacks, optionally
 * schedules an automatic dismiss on mHandler, and shows the dialog. dismiss cancels that pending
 * close and drops the handler, which show recreates on its next call.
 */
package com.dortemex.android.lib.uikit.push.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.push.helper.THPushHelper;
import com.dortemex.android.lib.uikit.push.view.PushDialogBaseView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * PushBaseDialog
 */
public class PushBaseDialog extends Dialog implements IPushDialog {

  private final String TAG = getClass().getName();

  private Handler mHandler;
  private boolean mNeedAutoDismiss;

  /**
   * Delay in milliseconds for the auto-dismiss post; setData overwrites it with the builder value.
   */
  private int mAutoDismissDuration = 5000;

  private PushDialogBaseView mBaseView;
  private int mOffsetY = 0;
  private DialogInterface.OnDismissListener mDialogOnDismissListener;
  private DialogInterface.OnShowListener mDialogOnShowListener;

  /**
   * The same instance is posted by show and removed by dismiss, which is what lets removeCallbacks
   * find it.
   */
  private final Runnable mCloseDialogRunnable = this::dismiss;

  public PushBaseDialog(@NonNull Context context) {
    super(context);
    this.mHandler = new Handler();
  }

  private void init() {

    Window window = getWindow();
    if (window != null) {

      View decorView = window.getDecorView();

      decorView.setPadding(0,0,0,0);
      WindowManager.LayoutParams params = window.getAttributes();

      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      params.gravity = Gravity.TOP;
      // Only a positive offset is applied, converted from dp to pixels; zero or a negative value
      // leaves the window's default y.
      if (mOffsetY > 0) {
        params.y = THUiKitDensityUtil.dp2px(mOffsetY);
      }
      // Assigning replaces all existing flags; not focusable keeps input focus with the window
      // underneath.
      params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      window.setAttributes(params);
      window.setWindowAnimations(R.style.topTipDialogAnimation);
      window.setBackgroundDrawableResource(R.color.transparent);
    }

    setCanceledOnTouchOutside(false);
    // Back press and outside touches cannot close the dialog, so it closes only through dismiss,
    // including the auto-dismiss timer.
    setCancelable(false);
    setOnShowListener(dialog -> {
      THPushHelper.trackShowElement();
      if (mDialogOnShowListener != null) {
        mDialogOnShowListener.onShow(dialog);
      }
    });
    setOnDismissListener(dialog -> {
      THPushHelper.trackDismissElement();
      if (mDialogOnDismissListener != null) {
        mDialogOnDismissListener.onDismiss(dialog);
      }
    });
  }

  private void initView() {

    // Without a view, an empty View is set so the dialog still has content.
    if (mBaseView == null) {
      setContentView(new View(getContext()));
    } else {
      setContentView(mBaseView);
    }
  }

  @Override
  public void dismiss() {
    if (mNeedAutoDismiss && mHandler != null) {
      mHandler.removeCallbacks(mCloseDialogRunnable);
    }
    // Nulled after every dismiss; show creates a new Handler when auto-dismiss is needed again.
    mHandler = null;
    super.dismiss();
  }

  @Override
  public void setData(PushDialog.PushDialogBuilder builder, PushDialogBaseView baseView) {
    this.mBaseView = baseView;
    this.mNeedAutoDismiss = builder.needAutoDismiss;
    this.mAutoDismissDuration = builder.autoDismissDuration;
    this.mOffsetY = builder.mOffsetY;
    this.mDialogOnDismissListener = builder.mDialogOnDismissListener;
    this.mDialogOnShowListener = builder.mDialogOnShowListener;
    init();
    initView();
  }

  @Override
  public void show(Activity activity) {
    try {

      Log.e(TAG, "show: use PushBaseDialog");
      if (activity != null) {
        activity.getApplication()
            .registerActivityLifecycleCallbacks(new PushDialogActivityLifecycleCallbacks(this));
      }
      if (mNeedAutoDismiss) {
        if (mHandler == null) {
          mHandler = new Handler();
        }
        // Posted before super.show, so the countdown runs from this call.
        mHandler.postDelayed(mCloseDialogRunnable, mAutoDismissDuration);
      }
      super.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean isShowing() {
    return super.isShowing();
  }
}
