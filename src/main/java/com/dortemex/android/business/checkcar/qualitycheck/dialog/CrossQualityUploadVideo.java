/*
 * An upload-progress dialog with a spinning indicator, an icon and a percentage label, shared
 * through one static cached instance. getInstance returns that instance only if the given Activity
 * is alive, and rebuilds it whenever the cached one belongs to a finishing, destroyed or different
 * Activity. The constructor inflates the layout, centres the window without dimming, starts an
 * endless rotation on the spinner and tints the three views white. After that, callers call show,
 * update the label with setText and close with hideLoading. hideLoading clears the static field,
 * so the next getInstance builds a new dialog. Back presses and outside taps never close it.
 */
package com.dortemex.android.business.checkcar.qualitycheck.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.dialog.R;

import java.lang.ref.WeakReference;

public class CrossQualityUploadVideo extends Dialog {
    private final ImageView iv_progress_bar;
    private final ImageView iv_progress_icon_hu;
    private final THTextView tv_progress_text;
    /**
     * The cached dialog shared by all callers. It is null until getInstance first gets a live
     * Activity, and is reset by hideLoading or when getInstance finds its owner unusable.
     */
    private static volatile CrossQualityUploadVideo instance;
    /**
     * The spinner animator, created and started in the constructor. It is cancelled and set to
     * null by hideLoading while running, or by getInstance when it drops a dead cached dialog.
     */
    private ObjectAnimator mAnim;

    /**
     * Follows the same pattern setText writes: title, two spaces, number, percent sign.
     */
    private String mProgressText = "上传中  " + 0 + "%";   // 进度文本

    /**
     * 获取实例 弹了不销毁, 只保留一层
     *
     * @param weakActivity 当前Activity弱引用
     * @return CrossQualityUploadVideo
     */
    public static CrossQualityUploadVideo getInstance(WeakReference<Activity> weakActivity) {
        // A null reference, a cleared reference, or a finishing or destroyed Activity all make
        // this method return null, so callers must null-check the result.
        Activity currentActivity = null;
        if (weakActivity != null) {
            currentActivity = weakActivity.get();
        }
        // 安全处理，当前Activity不可用的情况下不展示
        if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed()) {
            return null;
        }

        // 判断当前弹窗绑定的上下文是否可用
        if (instance != null) {
            // A cached dialog whose Activity has gone is dropped, so the next block builds a fresh
            // one on the current Activity instead of reusing a dead window. One of another live
            // Activity is left to that Activity, and the current one gets its own.
            Context mContext = instance.getOwnerActivity();
            // A null owner fails this test, so the cached dialog is then kept and returned as is.
            if (mContext instanceof Activity) {
                Activity mActivity = (Activity) mContext;
                if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                    // The rotation repeats forever, so it is stopped here before the reference to
                    // the old dialog is dropped.
                    if (instance.mAnim != null) {
                        instance.mAnim.cancel();
                        instance.mAnim = null;
                    }
                    instance = null;
                } else if (mActivity != currentActivity) {
                    instance = null;
                }
            }
        }

        // Double-checked creation; the volatile field lets other threads see the built instance.
        if (instance == null) {
            synchronized (CrossQualityUploadVideo.class) {
                if (instance == null) {
                    instance = new CrossQualityUploadVideo(currentActivity);
                }
            }
        }

        return instance;
    }


    /**
     * Constructor
     *
     * @param activity The param activity
     */
    public CrossQualityUploadVideo(Activity activity) {
        super(activity, R.style.platform_dialog_ProgressHUD);
        // Recording the owner lets show() and getInstance check the Activity's state later.
        setOwnerActivity(activity);

        setContentView(com.dortemex.android.business.checkcar.R.layout.business_checkcar_dialog_upload_video);

        iv_progress_bar = findViewById(com.dortemex.android.business.checkcar.R.id.iv_bcduv_loading);
        iv_progress_icon_hu = findViewById(com.dortemex.android.business.checkcar.R.id.iv_bcduv_progress_icon_hu);
        tv_progress_text = findViewById(com.dortemex.android.business.checkcar.R.id.tv_bcduv_progress_text);
        if (getWindow() != null) {
            // Gravity is set on the attributes object and then written back by setAttributes
            // together with dimAmount 0, which leaves the screen behind undimmed.
            getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0;
            getWindow().setAttributes(lp);
        }

        // One full turn every 800 ms at constant speed. Stopping at 359 keeps the first and last
        // frames distinct when RESTART jumps back to 0, and a repeat count of -1 repeats without
        // end.
        mAnim = ObjectAnimator.ofFloat(iv_progress_bar, "rotation", 0, 359);
        mAnim.setDuration(800);
        mAnim.setRepeatMode(ObjectAnimator.RESTART);
        mAnim.setInterpolator(new LinearInterpolator());
        mAnim.setRepeatCount(-1);
        // Started before show(), so it keeps running until hideLoading or getInstance cancels it.
        mAnim.start();

        setLoadingColor(ContextCompat.getColor(activity, com.dortemex.android.business.checkcar.R.color.white));
        // Neither back nor an outside tap closes the dialog; only hideLoading or dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mProgressText = "上传中  " + 0 + "%";
    }

    @Override
    public void show() {
        // Showing on a finishing or destroyed owner is skipped. The isShowing check prevents a
        // second show. A BadTokenException, raised when the window token is already gone, is
        // logged instead of crashing.
        Context mContext = getOwnerActivity();

        if (mContext instanceof Activity) {
            Activity mActivity = (Activity) mContext;
            if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                return;
            }
        }
        try {
            if (!isShowing()) {
                super.show();
            }
        } catch (WindowManager.BadTokenException e) {
            LogUtil.e("上传进度弹窗展示失败 activity已不可用");
        }
    }

    /**
     * Set text of loading
     *
     * @param mTitle    progress title
     * @param mProgress progress percentage
     */
    public void setText(String mTitle, int mProgress) {
        // Example: setText("Uploading", 45) shows "Uploading  45%". The progress value is not
        // clamped, so 150 shows as 150%.
        if (tv_progress_text != null) {
            mProgressText = mTitle + "  " + mProgress + "%";
            tv_progress_text.setText(mProgressText);
        }
    }


    /**
     * Stop loading
     */
    public void hideLoading() {
        // The static cache is cleared first, so the next getInstance call builds a new dialog even
        // if dismiss below fails.
        instance = null;
        // The animator is cancelled and released only while it is running.
        if (mAnim != null && mAnim.isRunning()) {
            mAnim.cancel();
            mAnim = null;
        }
        // Any exception from dismiss is swallowed, so hideLoading never throws.
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Set the loading color
     *
     * @param color the param color
     */
    public void setLoadingColor(int color) {
        // The tint is applied only when all three views were found in the layout.
        if (iv_progress_bar != null && iv_progress_icon_hu != null && tv_progress_text != null) {
            iv_progress_bar.setColorFilter(color);
            iv_progress_icon_hu.setColorFilter(color);
            tv_progress_text.setTextColor(color);
        }
    }
}
