/*
 * Shows a full-screen, frameless dialog fragment whose body comes from a PopupBuildContract. A
 * PopupRootView serves as a tappable tinted mask and holds the contract's content view, which
 * slides in from the bottom or the right while the mask fades in. setDialogAnimate runs both the
 * enter and exit animations. dismiss() plays the exit animation first, and only that animation's
 * end or cancel callback actually removes the fragment. currentAnimatorSet, lastTranslation and
 * lastMaskAlpha let a new animation continue from wherever an interrupted one stopped. Settings
 * must be applied through the setters or Builder before show(), because onCreateView reads them
 * once.
 */
package cn.DorteMex.weidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.DorteMex.weidget.popup.PopupBuildContract;
import cn.DorteMex.weidget.popup.PopupRootView;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class THDesignBasePopupDialog extends DialogFragment {

    /**
     * Holds the runtime class name, so each subclass gets its own value; show(FragmentManager)
     * uses it as the fragment tag.
     */
    protected final String TAG = getClass().getName();
    /**
     * Set in onAttach and cleared in onDetach; onCreateView dereferences it, so the view can only
     * be built while the fragment is attached.
     */
    protected Context mContext;
    protected View mView;
    protected PopupBuildContract mPopupBuildContract;

    // 设置弹窗盒子高度是否为最大高度
    protected boolean isShowMaxHeight = false;

    // 允许触摸外部Cancelable
    protected boolean cancelableOnTouchOutside = true;

    /**
     * @see AnimType
     */
    protected String mAnimType = AnimType.FROM_BOTTOM;

    /**
     * 阴影View
     */
    protected PopupRootView rootView;

    /**
     * 内容View
     */
    protected View contentView;

    /**
     * {@link DialogInterface.OnDismissListener}
     */
    protected DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * {@link OnDismissListenerWithReason}
     */
    protected OnDismissListenerWithReason mOnDismissListenerWithReason;

    /**
     * 弹窗最大高度
     *
     * @see PopupMaxHeight
     */
    protected int mMaxHeight = PopupMaxHeight.WRAP_CONTENT;
    /**
     * 动画执行时间
     */
    protected final int animDuration = 300;
    /**
     * 阴影背景色
     */
    protected final int rootViewColor = Color.parseColor("#98000000");
    /**
     * 动画相关参数
     */
    protected float lastTranslation;
    /**
     * Holds a whole ARGB colour, not only an alpha: the mask colour the next fade starts from,
     * either the caller's start value or the colour captured from an interrupted animation;
     * lastTranslation is the matching start offset for the content.
     */
    protected int lastMaskAlpha;
    /**
     * The enter or exit animation now playing, or null; its listeners reset it to null on end or
     * cancel, and setDialogAnimate and onDestroyView cancel it while it runs.
     */
    protected AnimatorSet currentAnimatorSet = null;
    /**
     * dismiss 原因
     */
    private String dismissReason = "unknown";

    /**
     * 注销原因
     */
    public void setDismissReason(String reason) {
        // Nothing resets this value; the outside tap stores "cancel" and the back key stores
        // "back" just before calling dismiss(), and onDismiss hands the current value to the
        // reason listener.
        this.dismissReason = reason;
    }

    public void setOnDismissListenerWithReason(OnDismissListenerWithReason listener) {
        this.mOnDismissListenerWithReason = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    /**
     * WRAP_CONTENT equals ViewGroup.LayoutParams.WRAP_CONTENT (-2) and passes through onCreateView
     * unchanged; the positive values are percentages of the display height, converted there into
     * pixels.
     */
    @IntDef({PopupMaxHeight.WRAP_CONTENT, PopupMaxHeight.EXACTLY_40_PERCENT, PopupMaxHeight.EXACTLY_60_PERCENT, PopupMaxHeight.EXACTLY_80_PERCENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PopupMaxHeight {
        int WRAP_CONTENT = -2;
        int EXACTLY_40_PERCENT = 40;
        int EXACTLY_60_PERCENT = 60;
        int EXACTLY_80_PERCENT = 80;
    }

    /**
     * FROM_BOTTOM animates translationY; every other value, FROM_RIGHT included, animates
     * translationX.
     */
    @StringDef({AnimType.FROM_BOTTOM, AnimType.FROM_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimType {
        String FROM_RIGHT = "fromRight";
        String FROM_BOTTOM = "fromBottom";
    }

    /**
     * Called from onDismiss with the stored reason, before the plain DialogInterface listener.
     */
    public interface OnDismissListenerWithReason {
        void onDismiss(DialogInterface dialog, @NonNull String dismissReason);
    }

    public void setPopupContract(PopupBuildContract popupContract) {
        // initPopupDialog runs immediately so the contract can reach this dialog; with a null
        // contract there is no content, and onCreateView then closes the dialog at once.
        this.mPopupBuildContract = popupContract;
        if (mPopupBuildContract != null) {
            mPopupBuildContract.initPopupDialog(this);
        }
    }

    public void setAnimType(@AnimType String animType) {
        mAnimType = animType;
    }

    public void setMaxHeight(@PopupMaxHeight int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setShowMaxHeight(boolean showMaxHeight) {
        isShowMaxHeight = showMaxHeight;
    }

    public void setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext = activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with a no-title theme strips the dialog's own frame and title, so
        // initDialog can stretch the window over the whole screen.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPopupBuildContract != null) {
            mPopupBuildContract.onResume(getActivity());
        }

        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPopupBuildContract != null) {
            mPopupBuildContract.onPause(getActivity());
        }

        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window setup runs here, after the dialog exists but before it receives its content,
        // because requestFeature is only allowed before content is set.
        initDialog();

        // Example: with EXACTLY_60_PERCENT and heightPixels 2000, 2000 * 60 / 100.0 gives 1200 px;
        // WRAP_CONTENT (-2) stays negative, which later makes setDialogAnimate measure the content
        // for its start offset.
        int maxViewHeight = mMaxHeight;
        // 如果百分比表示，计算其高度
        if (maxViewHeight > 0) {
            maxViewHeight = (int) (mContext.getResources().getDisplayMetrics().heightPixels * maxViewHeight / 100.0F);
        }
        rootView = new PopupRootView(mContext);
        rootView.setChildMaxHeight(maxViewHeight, isShowMaxHeight);
        // Taps that reach the mask close the dialog with reason "cancel" only while touch-outside
        // cancel is enabled; the click goes to the analytics helper in either case.
        rootView.setOnClickListener((v) -> {
            if (cancelableOnTouchOutside) {
                setDismissReason("cancel");
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        if (mPopupBuildContract != null) {
            contentView = mPopupBuildContract.onCreateView(mContext, inflater, rootView);
        }

        // 找不到内容则直接销毁弹窗
        if (contentView == null) {
            // super.dismiss() skips the exit animation, which needs a contentView; rootView is
            // still returned below.
            super.dismiss();
        } else {
            // The enter animation starts with the content offset by maxViewHeight, or by its
            // measured height when wrapping, and slides it to 0 while the mask fades from
            // transparent to rootViewColor.
            rootView.addView(contentView);

            // 执行弹出动画
            setDialogAnimate(0, rootViewColor, 0, maxViewHeight, animDuration, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clearing the field means the next setDialogAnimate call starts from its
                    // given values instead of reading the view's current offset and colour.
                    currentAnimatorSet = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    currentAnimatorSet = null;
                }
            });
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mView = view;
        if (mPopupBuildContract != null) {
            mPopupBuildContract.onViewCreated(view);
        }

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling fires the running listener's onAnimationCancel: for the exit animation that
        // completes the dismissal, and for the enter animation it only clears the field.
        if (currentAnimatorSet != null && currentAnimatorSet.isRunning()) {
            currentAnimatorSet.cancel();
            currentAnimatorSet = null;
        }

        if (isAdded()) {
            super.dismissAllowingStateLoss();
        }
    }

    private void initDialog() {
        // Without a dialog or window, none of the setup below can be applied, so it is skipped.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(cancelableOnTouchOutside);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // Only ACTION_UP of the back key is handled, and it is consumed, so the dialog's own
            // back handling does not cancel it without the exit animation; other keys return false
            // and follow normal handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                setDismissReason("back");
                dismiss();
                return true;
            }
            return false;
        });
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Transparent background, zero dim and no decor padding leave all dimming to the
        // PopupRootView mask, which spans the whole window.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0F);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // From M upward the status bar is transparent with light-status-bar icons and layout
        // extends behind it, so the mask also covers the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // With window animations off, the animator set is the only visible transition.
        window.setWindowAnimations(0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (getActivity() != null && getActivity().isDestroyed()) {
            return;
        }
        // When this instance is already added, its removal is queued first, so super.show does not
        // add the same fragment twice, which FragmentManager rejects.
        if (isAdded()) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        super.show(manager, tag);
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Acts only while the host activity is alive and a dialog exists, and does nothing
        // otherwise; the internal paths call super.dismissAllowingStateLoss directly to bypass
        // this check.
        if (getActivity() != null && !getActivity().isDestroyed() && getDialog() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // Does nothing for a missing or destroyed activity, a missing dialog or a null
        // contentView. Otherwise it plays the reverse animation: the mask fades from rootViewColor
        // to transparent and the content slides from 0, or from where an interrupted enter
        // stopped, to its current height.
        if (getActivity() == null || getActivity().isDestroyed() || getDialog() == null) {
            return;
        }
        if (contentView != null) {
            setDialogAnimate(rootViewColor, 0, contentView.getHeight(), 0, animDuration, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once state is saved, a normal dismiss commit would throw
                    // IllegalStateException, so the state-loss variant is used then; both
                    // callbacks finish the dismissal, so a cancelled exit still closes the dialog.
                    if (isAdded() && getFragmentManager() != null && isStateSaved()) {
                        THDesignBasePopupDialog.super.dismissAllowingStateLoss();
                    } else {
                        THDesignBasePopupDialog.super.dismiss();
                    }
                    currentAnimatorSet = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (isAdded() && getFragmentManager() != null && isStateSaved()) {
                        THDesignBasePopupDialog.super.dismissAllowingStateLoss();
                    } else {
                        THDesignBasePopupDialog.super.dismiss();
                    }
                    currentAnimatorSet = null;
                }
            });
        }
    }

    public void show(@NonNull FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        show(fragmentManager, TAG);
    }

    @Override
    public void onDetach() {
        if (mContext != null) {
            mContext = null;
        }
        super.onDetach();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The reason listener runs first, then the plain listener, both with the same dialog.
        super.onDismiss(dialog);
        if (mOnDismissListenerWithReason != null) {
            mOnDismissListenerWithReason.onDismiss(dialog, dismissReason);
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * startMaskAlpha and end are mask colours, endTranslation is the content's final offset and
     * contentHeight its start offset; a negative contentHeight measures the content with
     * unspecified specs and uses that height. Example: an idle dismiss() passes (rootViewColor, 0,
     * height, 0), so the content slides from 0 to height.
     */
    private void setDialogAnimate(int startMaskAlpha, int end, int endTranslation, int contentHeight, int animDuration, @NonNull AnimatorListenerAdapter adapter) {
        if (contentHeight < 0) {
            contentView.measure(0, 0);
            contentHeight = contentView.getMeasuredHeight();
        }
        // Interrupting picks up the live offset and mask colour, so reversing mid-way does not
        // jump. The cast relies on the background being the ColorDrawable that setBackgroundColor
        // creates. cancel() runs before the new set is assigned because the old listener's cancel
        // callback sets currentAnimatorSet to null.
        if (currentAnimatorSet != null && currentAnimatorSet.isRunning()) {
            if (TextUtils.equals(mAnimType, AnimType.FROM_BOTTOM)) {
                lastTranslation = contentView.getTranslationY();
            } else {
                lastTranslation = contentView.getTranslationX();
            }
            lastMaskAlpha = ((ColorDrawable) rootView.getBackground()).getColor();
            currentAnimatorSet.cancel();
        } else {
            lastTranslation = contentHeight;
            lastMaskAlpha = startMaskAlpha;
        }

        // 背景阴影动画
        ValueAnimator bgAnim = ValueAnimator.ofObject(new ArgbEvaluator(), lastMaskAlpha, end);
        bgAnim.setDuration(animDuration);
        // ArgbEvaluator interpolates every channel, so fading from 0 (fully transparent) to
        // rootViewColor raises alpha and colour together.
        bgAnim.addUpdateListener(animation -> rootView.setBackgroundColor((int) animation.getAnimatedValue()));

        // contentView 移入 or 移出动画
        ValueAnimator bottomAnim = ValueAnimator.ofFloat(lastTranslation, endTranslation);
        bottomAnim.setDuration(animDuration);
        bottomAnim.addUpdateListener(animation -> {
            // The axis is chosen on every frame from mAnimType, and the same distance is used
            // whichever axis applies.
            if (TextUtils.equals(mAnimType, AnimType.FROM_BOTTOM)) {
                contentView.setTranslationY(((float) animation.getAnimatedValue()));
            } else {
                contentView.setTranslationX(((float) animation.getAnimatedValue()));
            }
        });

        currentAnimatorSet = new AnimatorSet();
        // Both animators share one duration and play together in a single set, so one listener
        // sees the shared end or cancel.
        currentAnimatorSet.playTogether(bgAnim, bottomAnim);
        if (adapter != null) {
            currentAnimatorSet.addListener(adapter);
        }
        currentAnimatorSet.start();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Collects settings and copies them onto a new fragment in create(), with the same defaults as
     * the fragment's own fields.
     */
    public static class Builder {
        private DialogInterface.OnDismissListener mOnDismissListener;
        private OnDismissListenerWithReason mOnDismissListenerWithReason;

        // 动画类型
        private @AnimType
        String mAnimType = AnimType.FROM_BOTTOM;
        private @PopupMaxHeight
        int mMaxHeight = PopupMaxHeight.WRAP_CONTENT;
        private boolean isShowMaxHeight = false;
        private boolean cancelableOnTouchOutside = true;

        public Builder setOnDismissListenerWithReason(OnDismissListenerWithReason onDismissListener) {
            this.mOnDismissListenerWithReason = onDismissListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setAnimType(@AnimType String animType) {
            this.mAnimType = animType;
            return this;
        }

        public Builder setMaxHeight(@PopupMaxHeight int maxHeight, boolean isShowMaxHeight) {
            this.mMaxHeight = maxHeight;
            this.isShowMaxHeight = isShowMaxHeight;
            return this;
        }

        /**
         * Leaves isShowMaxHeight at its current value.
         */
        public Builder setMaxHeight(@PopupMaxHeight int maxHeight) {
            this.mMaxHeight = maxHeight;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public THDesignBasePopupDialog create(PopupBuildContract popupContract) {
            THDesignBasePopupDialog popupFragment = new THDesignBasePopupDialog();
            popupFragment.setOnDismissListenerWithReason(mOnDismissListenerWithReason);
            popupFragment.setOnDismissListener(mOnDismissListener);
            popupFragment.setAnimType(mAnimType);
            popupFragment.setMaxHeight(mMaxHeight);
            popupFragment.setShowMaxHeight(isShowMaxHeight);
            popupFragment.setCancelableOnTouchOutside(cancelableOnTouchOutside);
            // The contract is attached last, so anything initPopupDialog changes on the dialog is
            // not overwritten by the builder values above.
            popupFragment.setPopupContract(popupContract);
            return popupFragment;
        }
    }
}
