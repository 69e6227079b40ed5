/*
 * Shows a dialog with a spinning ring, a fixed icon and a percentage text, shared through one
 * static instance. getInstance hands out that dialog and replaces it once its activity is
 * finishing or destroyed. setText rewrites the text. hideLoading cancels the spin, dismisses the
 * dialog and clears the shared instance.
 */
package com.dortemex.android.lib.uikit.loading;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;

import java.lang.ref.WeakReference;

/**
 * 设置文字带样式的进度弹窗
 */
public class THLoadingTextProgress extends Dialog {

    /**
     * volatile, so the unsynchronized null check in getInstance sees an instance fully built by
     * another thread.
     */
    private static volatile THLoadingTextProgress instance;

    private Activity mActivity;

    private final ImageView iv_progress_bar;
    private final ImageView iv_progress_icon_hu;
    private final THTextView tv_progress_text;

    private ObjectAnimator mAnim;

    private String mProgressText = "";

    public THLoadingTextProgress(Activity context) {
        super(context, R.style.THBaseDialogFragment);
        this.mActivity = context;
        setContentView(R.layout.uikit_tuhu_layout_loading_text_progress);
        iv_progress_bar = findViewById(R.id.iv_utlltp_loading);
        iv_progress_icon_hu = findViewById(R.id.iv_utlltp_progress_icon_hu);
        tv_progress_text = findViewById(R.id.tv_utlltp_progress_text);
        if (null != getWindow()) {
            // Both names refer to the same attributes object, so the gravity and the zero dim
            // amount are applied by the single setAttributes call.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0.0f;
            getWindow().setAttributes(lp);
        }
        mAnim = ObjectAnimator.ofFloat(iv_progress_bar, "rotation", 0, 359);

        mAnim.setDuration(800);
        mAnim.setRepeatMode(ValueAnimator.RESTART);
        mAnim.setInterpolator(new LinearInterpolator());
        mAnim.setRepeatCount(-1);
        mAnim.start();
        // Takes a color resource id resolved against the activity; white100 is the default tint.
        setLoadingColor(R.color.white100);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mProgressText = "";
    }

    /**
     * Only the call that creates the dialog reads the activity. Later calls return the existing
     * dialog until hideLoading clears it or its activity is finishing or destroyed.
     */
    public static THLoadingTextProgress getInstance(WeakReference<Activity> activityWeakReference) {
        synchronized (THLoadingTextProgress.class) {
            // The spin is cancelled before the reference is dropped, because nothing else would
            // stop the endless animation of a discarded dialog.
            if (instance != null && (instance.mActivity.isFinishing() || instance.mActivity.isDestroyed())) {
                if (instance.mAnim != null) {
                    instance.mAnim.cancel();
                }
                instance = null;
            }
        }
        // Double-checked creation: the outer check skips the lock once an instance exists, and the
        // inner one keeps two threads from both creating one.
        if (instance == null) {
            synchronized (THLoadingTextProgress.class) {
                if (instance == null) {
                    Activity context = activityWeakReference.get();
                    instance = new THLoadingTextProgress(context);
                }
            }
        }
        return instance;
    }


    public void setText(String text, int progress) {
        if (tv_progress_text != null) {
            // Example: setText("Saving", 42) gives "Saving  42%", with two spaces before the
            // number.
            mProgressText = text + "  " + progress + "%";
            tv_progress_text.setText(mProgressText);
        }
    }

    public void setText(String prefix, int progress, String suffix) {
        if (tv_progress_text != null) {
            // Example: ("Saving", 42, " done") gives "Saving  42% done"; the suffix follows the
            // percent sign directly.
            mProgressText = prefix + "  " + progress + "%" + suffix;
            tv_progress_text.setText(mProgressText);
        }
    }

    public void hideLoading() {
        // Clearing the shared instance makes the next getInstance build a new dialog instead of
        // returning this one.
        instance = null;
        if (mAnim != null && mAnim.isRunning()) {
            mAnim.cancel();
            mAnim = null;
        }
        dismiss();
    }

    /**
     * 设置loaddin颜色
     *
     * @param colorValue
     * @return
     */
    public THLoadingTextProgress setLoadingColor(@ColorRes int colorValue) {
        if (mActivity != null && iv_progress_bar != null && iv_progress_icon_hu != null && tv_progress_text != null) {
            int color = ContextCompat.getColor(mActivity, colorValue);
            // A resolved value of 0 is fully transparent and is not applied, so the previous tint
            // stays.
            if (color != 0) {
                iv_progress_bar.setColorFilter(color);
                iv_progress_icon_hu.setColorFilter(color);
                tv_progress_text.setTextColor(color);
            }
        }
        return this;
    }
}
