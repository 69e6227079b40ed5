/*
 * Centred, undimmed loading indicator whose show and dismiss helpers check the owning activity
 * first. The one-argument constructor plays a Lottie animation from assets using the ProgressHUD
 * style. The image constructors spin a given image with createAnimation on a cleared window
 * background, and the four-argument one also adds a caption. In every constructor, an exception
 * while building the layout falls back to a padded QMUILoadingView.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class THBaseLoadingDialog extends Dialog {
    private Activity mActivity;
    private TextView tvLoading;

    public THBaseLoadingDialog(Activity context) {
        super(context, R.style.platform_dialog_ProgressHUD);
        mActivity = context;
        try {
            View dialog = LayoutInflater.from(context).inflate(R.layout.platform_dialog_thbase_dialog_loading, null);
            LottieAnimationView lottieAnimationView = dialog.findViewById(R.id.lottie_animation_view);
            // The Lottie JSON looks up its image assets in the images/ asset folder.
            lottieAnimationView.setImageAssetsFolder("images/");
            lottieAnimationView.setAnimation("lottie_loading_json.json");
            setContentView(dialog);
        } catch (Exception e) {
            // If inflating or loading the animation fails, a plain spinner is used so the dialog
            // still shows progress.
            e.printStackTrace();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setPadding(30, 30, 30, 30);
            linearLayout.addView(new QMUILoadingView(context));
            setContentView(linearLayout);
        }
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // A dim amount of 0 leaves the screen behind undimmed, and touches outside the dialog do
        // not cancel it.
        lp.dimAmount = 0f;
        this.getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(false);
    }

    public THBaseLoadingDialog(Activity context, int imgResId) {
        // Uses the default dialog theme instead of the ProgressHUD style; the null background set
        // below removes the theme's window background.
        super(context);
        mActivity = context;
        try {
            View dialog = LayoutInflater.from(context).inflate(R.layout.platform_dialog_thbase_dialog_loading, null);
            LottieAnimationView lottieAnimationView = dialog.findViewById(R.id.lottie_animation_view);
            lottieAnimationView.setImageResource(imgResId);
            lottieAnimationView.setAnimation(createAnimation());
            setContentView(dialog);
        } catch (Exception e) {
            e.printStackTrace();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setPadding(30, 30, 30, 30);
            linearLayout.addView(new QMUILoadingView(context));
            setContentView(linearLayout);
        }
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 0f;
        this.getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(false);
    }
    public THBaseLoadingDialog(Activity context, int imgResId, String text, Integer textColor) {
        super(context);
        mActivity = context;
        try {
            View dialog = LayoutInflater.from(context).inflate(R.layout.platform_dialog_thbase_dialog_loading, null);
            LottieAnimationView lottieAnimationView = dialog.findViewById(R.id.lottie_animation_view);
            lottieAnimationView.setImageResource(imgResId);
            lottieAnimationView.setAnimation(createAnimation());
            setContentView(dialog);
            // This must run after setContentView because it looks up tv_loading in the inflated
            // layout. The Integer colour is unboxed for the call, so a null colour throws and
            // takes the fallback path.
            setLoadingText(text, textColor);
        } catch (Exception e) {
            e.printStackTrace();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setPadding(30, 30, 30, 30);
            linearLayout.addView(new QMUILoadingView(context));
            setContentView(linearLayout);
        }
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 0f;
        this.getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(false);
    }


    /**
     * 展示loading
     */
    public void showThBaseLoadingDialog() {
        // Shows only when the activity is not finishing and the dialog is not already up, so
        // repeated calls show it once.
        if (!mActivity.isFinishing()) {
            if (!this.isShowing()) {
                this.show();
            }
        }
    }

    /**
     * 关闭loading
     */
    public void dismissThBaseLoadingDialog() {
        // Dismisses only when the dialog is showing and the activity is not finishing.
        if (!mActivity.isFinishing()) {
            if (this.isShowing()) {
                this.dismiss();
            }
        }
    }

    /**
     * 创建旋转动画
     */
    private RotateAnimation createAnimation() {
        // Makes one full turn around the view centre (0.5 of width and height) every 1000 ms,
        // repeating without end at constant speed because of the linear interpolator.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    /**
     * 设置等待显示的文字
     */
    public void setLoadingText(String text, int textColor) {
        // Null or empty text hides the caption. White counts as keeping the layout's default
        // colour, so passing Color.WHITE leaves the colour unchanged.
        this.tvLoading = findViewById(R.id.tv_loading);
        if (!TextUtils.isEmpty(text)) {
            this.tvLoading.setText(text);
            this.tvLoading.setVisibility(View.VISIBLE);
            if (Color.WHITE != textColor) {
                this.tvLoading.setTextColor(textColor);
            }
        } else {
            this.tvLoading.setVisibility(View.GONE);
        }
    }
}
