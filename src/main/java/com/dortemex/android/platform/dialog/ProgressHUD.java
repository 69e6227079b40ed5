/*
 * Shows a centered, undimmed loading dialog with a frame-animated spinner and an optional message.
 * Both constructors inflate the same layout and stop an outside touch from cancelling the dialog.
 * The static show builds a dialog with a cancelable flag and a cancel listener, then returns it
 * without displaying it, so callers still call show(). The spinner animation is started from the
 * window focus callback.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

@Deprecated
public class ProgressHUD extends Dialog {
    private TextView tv_msg;

    public ProgressHUD(Activity context, int theme) {
        super(context, theme);
        setContentView(R.layout.platform_dialog_progress_hud_dialog);
        tv_msg = (TextView) findViewById(R.id.message);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // A zero dim amount leaves the screen behind the dialog fully visible.
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        //dialog对于触屏是否可以取消
        setCanceledOnTouchOutside(false);
    }

    public ProgressHUD(Activity context, String msg) {
        super(context, R.style.platform_dialog_ProgressHUD);
        setContentView(R.layout.platform_dialog_progress_hud_dialog);
        tv_msg = (TextView) findViewById(R.id.message);
        setMessage(msg);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        //dialog对于触屏是否可以取消
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        // The spinner's background must be an AnimationDrawable or the cast throws. start runs on
        // every focus change, whether focus is gained or lost.
        Drawable drawable = imageView.getBackground();
        ((AnimationDrawable) drawable).start();
    }

    /**
     * 改变提示消息
     */
    public void setMessage(CharSequence message) {

        // A null or empty message hides the text view, so the spinner is shown alone.
        if (message != null && message.length() > 0) {
            tv_msg.setVisibility(View.VISIBLE);
            tv_msg.setText(message);
            tv_msg.invalidate();
        } else {
            tv_msg.setVisibility(View.GONE);
        }

    }

    /**
     * 静态加载modality，cancellable，是否可取消的, OnCancellistener
     */
    public static ProgressHUD show(Activity context, CharSequence message, boolean indeterminate, DialogInterface.OnCancelListener cancelable) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.platform_dialog_ProgressHUD);
        dialog.setTitle("");
        dialog.setMessage(message);
        // The indeterminate argument decides whether back can cancel the dialog, and the cancel
        // listener fires on that cancel.
        dialog.setCancelable(indeterminate);
        dialog.setOnCancelListener(cancelable);
        return dialog;
    }
}
