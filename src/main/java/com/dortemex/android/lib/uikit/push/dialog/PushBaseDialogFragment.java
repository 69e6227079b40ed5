/*
 * Shows a push popup as a DialogFragment anchored at the top of the screen, used for
 * FragmentActivity hosts. setData only stores the builder settings and the view. They are applied
 * later, when the fragment creates its dialog and view, so setData must come before show. show
 * validates the activity, registers lifecycle callbacks, arms the optional auto-dismiss timer on
 * mHandler and adds the fragment. dismiss cancels the timer and removes the fragment, allowing
 * state loss. The remaining lifecycle overrides forward events to FragmentTrackHelper.
 */
package com.dortemex.android.lib.uikit.push.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.push.helper.THPushHelper;
import com.dortemex.android.lib.uikit.push.view.PushDialogBaseView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * PushBaseDialogFragment
 */
public class PushBaseDialogFragment extends DialogFragment implements IPushDialog {

  private final String TAG = getClass().getName();

  private Handler mHandler;
  private boolean mNeedAutoDismiss;

  private int mAutoDismissDuration = 5000;

  private PushDialogBaseView mBaseView;
  private int mOffsetY = 0;
  private DialogInterface.OnDismissListener mDialogOnDismissListener;
  private DialogInterface.OnShowListener mDialogOnShowListener;

  private final Runnable mCloseDialogRunnable = this::dismiss;

  public PushBaseDialogFragment() {
    // new Handler() binds to the Looper of the constructing thread, so the fragment must be built
    // on a thread that has one, such as the main thread.
    this.mHandler = new Handler();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Applies the THBaseDialogFragment theme to the dialog that onCreateDialog creates later.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.THBaseDialogFragment);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    Window window = dialog.getWindow();
    if (window != null) {

      View decorView = window.getDecorView();

      decorView.setPadding(0,0,0,0);

      WindowManager.LayoutParams params = window.getAttributes();

      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      params.gravity = Gravity.TOP;
      // Only a positive offset is applied, converted from dp to pixels; otherwise the default y
      // stays.
      if (mOffsetY > 0) {
        params.y = THUiKitDensityUtil.dp2px(mOffsetY);
      }
      // Assigning replaces all other flags; a not-focusable window leaves input focus with the
      // window behind it.
      params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      window.setAttributes(params);
      window.setWindowAnimations(R.style.topTipDialogAnimation);
      /*
       * window 透明区域会继承上级背景（如果没有设置就是黑色）
       * 把 dimAmount 设置为0.0，透明区域就是透明的
       */
      window.setDimAmount(0.0f);

    }
    // Outside touches are ignored, and setCancelable(false) below also blocks back press because
    // DialogFragment copies that setting to its dialog.
    dialog.setCanceledOnTouchOutside(false);
    // Show events are hooked on the dialog itself, while dismiss events arrive through onDismiss
    // below.
    dialog.setOnShowListener(dialog1 -> {
      THPushHelper.trackShowElement();
      if (mDialogOnShowListener != null) {
        mDialogOnShowListener.onShow(dialog1);
      }
    });
    setCancelable(false);
    return dialog;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    // The fragment's own dismissal handling runs first; the helper is then called and the event is
    // forwarded to the builder listener.
    super.onDismiss(dialog);
    THPushHelper.trackDismissElement();
    if (mDialogOnDismissListener != null) {
      mDialogOnDismissListener.onDismiss(dialog);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // DialogFragment returns null here unless a layout was supplied, so the fallback uses
    // mBaseView or an empty View. A fragment recreated through the no-argument constructor has no
    // mBaseView and gets the empty View.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    if (view == null) {
      if (mBaseView == null) {
        view = new View(getContext());
      } else {
        view = mBaseView;
      }
    }

    return view;
  }

  @Override
  public void dismiss() {
    if (mNeedAutoDismiss && mHandler != null) {
      mHandler.removeCallbacks(mCloseDialogRunnable);
    }
    mHandler = null;
    // The fragment is removed only when isShowing reports it attached or displayed; a removal
    // error is logged rather than thrown.
    if (isShowing()) {
      try {
        dismissAllowingStateLoss();
      } catch (Exception e) {
        Log.e(TAG, "dismiss failed: " +  e.getMessage());
      }

    }
  }

  @Override
  public void setData(PushDialog.PushDialogBuilder builder, PushDialogBaseView baseView) {
    this.mBaseView = baseView;
    this.mNeedAutoDismiss = builder.needAutoDismiss;
    this.mAutoDismissDuration = builder.autoDismissDuration;
    this.mOffsetY = builder.mOffsetY;
    this.mDialogOnDismissListener = builder.mDialogOnDismissListener;
    this.mDialogOnShowListener = builder.mDialogOnShowListener;
  }

  @Override
  public void show(Activity activity) {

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
    if (isShowing()) {
      Log.e(TAG, "This dialogFragment is showing");
      return;
    }

    FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
    if (fm == null) {
      Log.e(TAG, "fragmentManager is null");
      return;
    }
    try {
      if (activity != null) {
        // A new callbacks object is registered on every call that passes the checks above.
        activity.getApplication()
            .registerActivityLifecycleCallbacks(new PushDialogActivityLifecycleCallbacks(this));
      }
      if (mNeedAutoDismiss) {
        if (mHandler == null) {
          mHandler = new Handler();
        }
        // The timer starts before the fragment transaction is committed and executed, so it counts
        // from this call rather than from when the dialog appears.
        mHandler.postDelayed(mCloseDialogRunnable, mAutoDismissDuration);
      }
      // The simple class name serves as the fragment tag.
      super.show(fm, getClass().getSimpleName());
      Log.e(TAG, "show: use PushBaseDialogFragment");
    } catch (IllegalStateException e) {
      // Each failure is logged and swallowed, so show never throws to its caller.
      Log.e(TAG, "An illegalStateException has occurred" + e.getMessage());
    } catch (WindowManager.BadTokenException e) {
      Log.e(TAG, "A badTokenException has occurred" + e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean isShowing() {
    // By De Morgan, the first term equals isAdded() || isVisible() || isRemoving(). The fragment
    // therefore counts as showing while in any of these states, or while its dialog reports
    // showing.
    return !(!isAdded() && !isVisible() && !isRemoving())
        || (getDialog() != null && getDialog().isShowing());
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Each of these lifecycle overrides calls super first and then reports the event to
    // FragmentTrackHelper.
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
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }
}
