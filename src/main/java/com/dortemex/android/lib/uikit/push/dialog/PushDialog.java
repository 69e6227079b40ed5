/*
 * Public entry point for push popups: a builder collects the options, and each show call discards
 * any previous popup and creates a fresh implementation. That is a DialogFragment for
 * FragmentActivity hosts and a plain Dialog otherwise. The same builder settings reach every new
 * instance through setData before it is shown, and dismiss and isShowing delegate to the current
 * instance.
 */
package com.dortemex.android.lib.uikit.push.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.uikit.push.helper.THPushHelper;
import com.dortemex.android.lib.uikit.push.view.PushDialogBaseView;

/**
 * PushDialog
 */
public class PushDialog {

  private String TAG = getClass().getName();

  private PushDialogBuilder mPushDialogBuilder;

  private IPushDialog mIPushDialog;

  private PushDialog(PushDialogBuilder builder) {
    this.mPushDialogBuilder = builder;
  }

  /**
   * Both factories create an instance only when mIPushDialog is null, which show guarantees by
   * clearing it first.
   */
  private void createFragmentDialog() {
    if (mIPushDialog == null) {
      mIPushDialog = new PushBaseDialogFragment();
    }
  }

  private void createDialog(Activity activity) {
    if (mIPushDialog == null) {
      mIPushDialog = new PushBaseDialog(activity);
    }
  }

  /**
   * 展示
   *
   * @param view View
   */
  public void show(Activity activity, PushDialogBaseView view) {
    if (activity == null) {
      Log.e(TAG, "activity is null and return");
      return;
    }
    if (activity.isFinishing() || activity.isDestroyed()) {
      Log.e(TAG, "activity is finishing or destroyed");
      return;
    }
    try {
      if (mIPushDialog != null && mIPushDialog.isShowing()) {
        mIPushDialog.dismiss();
      }
      // Cleared even when nothing was showing, so every call starts from a new instance.
      mIPushDialog = null;
      if (activity instanceof FragmentActivity) {
        createFragmentDialog();
      } else {
        createDialog(activity);
      }
      // Stores the host activity's class name in the helper's static field before the popup is
      // shown.
      THPushHelper.mActivityClassName = activity.getLocalClassName();
      // The back-reference lets the view reach this wrapper. A null view throws here and is caught
      // below, so nothing is shown.
      view.mPushDialog = this;
      mIPushDialog.setData(mPushDialogBuilder, view);
      mIPushDialog.show(activity);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 关闭弹窗
   */
  public void dismiss() {
    if (mIPushDialog != null) {
      mIPushDialog.dismiss();
      // After this, isShowing returns false until show is called again.
      mIPushDialog = null;
    }
  }

  /**
   * @return boolean
   */
  public boolean isShowing() {
    return mIPushDialog != null && mIPushDialog.isShowing();
  }

  /**
   * builder 创建对象
   *
   * @return builder
   */
  public static PushDialogBuilder builder() {
    return new PushDialogBuilder();
  }

  /**
   * PushDialogBuilder
   */
  public static class PushDialogBuilder {

    protected boolean needAutoDismiss;
    /**
     * Milliseconds, used only when needAutoDismiss is true; the default is 5 seconds.
     */
    protected int autoDismissDuration = 5000;
    /**
     * Given in dp; only values above zero move the popup down.
     */
    protected int mOffsetY = 0;
    protected DialogInterface.OnDismissListener mDialogOnDismissListener;
    protected DialogInterface.OnShowListener mDialogOnShowListener;

    public PushDialogBuilder setNeedAutoDismiss(boolean needAutoDismiss) {
      this.needAutoDismiss = needAutoDismiss;
      return this;
    }

    public PushDialogBuilder setAutoDismissDuration(int autoDismissDuration) {
      this.autoDismissDuration = autoDismissDuration;
      return this;
    }

    public PushDialogBuilder setOffsetY(int offsetY) {
      this.mOffsetY = offsetY;
      return this;
    }

    public PushDialogBuilder setDialogOnDismissListener(
        DialogInterface.OnDismissListener dialogOnDismissListener) {
      this.mDialogOnDismissListener = dialogOnDismissListener;
      return this;
    }

    public PushDialogBuilder setDialogOnShowListener(
        DialogInterface.OnShowListener dialogOnShowListener) {
      this.mDialogOnShowListener = dialogOnShowListener;
      return this;
    }

    public PushDialog build() {
      return new PushDialog(this);
    }
  }

}
