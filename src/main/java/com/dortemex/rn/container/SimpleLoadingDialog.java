/*
 * Builds a full-screen loading Dialog from the loading_dialog layout with no dimming and a
 * transparent status bar, owned by the given Activity. Each createDialog call inflates and returns
 * a new Dialog, which the caller shows and dismisses.
 */
package com.dortemex.rn.container;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dortemex.rn.R;

/**
 * Function: Dialog类简单的loading动画
 */
public class SimpleLoadingDialog {

    private final Activity mContext;

    public SimpleLoadingDialog(Activity mContext) {
        this.mContext = mContext;
    }

    public Dialog createDialog() {
        // The view is inflated without a parent, so the MATCH_PARENT params given to
        // setContentView below decide its size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);

        final Dialog loadingDialog = new Dialog(mContext, R.style.rn_loading_dialog);
        // The back key can dismiss the dialog, but a tap outside it cannot (set just below).
        loadingDialog.setCancelable(true);
        Window dialogWindow = loadingDialog.getWindow();
        // A dim amount of 0 leaves the content behind the dialog fully visible.
        dialogWindow.setDimAmount(0.f);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOwnerActivity(mContext);

        // From API 21 the dialog window draws its own status bar background, made transparent
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = loadingDialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // From API 23 the status bar icons are dark, so they stay visible on a light layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        return loadingDialog;
    }
}
