/*
 * Centred progress dialog that does not dim the screen, with an animated spinner and an optional
 * message line. Both constructors inflate the same layout and set the same window attributes. The
 * static show factory builds a dialog from the scanner progress theme and applies title, message
 * and cancel settings, but leaves displaying it to the caller.
 */
package com.dortemex.android.platform.scancode.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.android.platform.scancode.R;

public class ProgressHUD extends Dialog {

    private TextView tv_msg;

    public ProgressHUD(Activity context, int theme) {
        super(context, theme);

        this.setContentView(R.layout.platform_scancode_progress_hud_dialog);
        tv_msg = (TextView) findViewById(R.id.message);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // A dim amount of 0 means the activity behind the dialog is not darkened.
        params.dimAmount = 0f;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);//点击空白区域时，不能dismiss

    }

    public ProgressHUD(Activity context, String msg) {
        super(context, R.style.Platform_Scancode_Progress);

        this.setContentView(R.layout.platform_scancode_progress_hud_dialog);
        tv_msg = (TextView) findViewById(R.id.message);
        // Must come after findViewById, because setMessage uses tv_msg.
        setMessage(msg);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);//点击空白区域时，不能dismiss
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Runs on every focus change, both gaining and losing focus; the spinner view's background
        // must be an AnimationDrawable, or the cast throws.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();

    }

    public void setMessage(CharSequence message) {
        // Null or empty text hides the line with GONE, so it takes no layout space; any non-empty
        // text shows it and redraws the view.
        if (message != null && message.length() > 0) {
            tv_msg.setVisibility(View.VISIBLE);
            tv_msg.setText(message);
            tv_msg.invalidate();
        } else {
            tv_msg.setVisibility(View.GONE);
        }
    }

    public static ProgressHUD show(Activity context, CharSequence message,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Uses the theme constructor, so the message is applied below rather than by the
        // constructor.
        ProgressHUD dialog = new ProgressHUD(context, R.style.Platform_Scancode_Progress);
        dialog.setTitle("");
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // The dialog is not visible yet; the caller must call show() on the returned dialog.
        return dialog;
    }

}
