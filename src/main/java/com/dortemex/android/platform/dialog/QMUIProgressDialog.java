/*
 * Shows a centered, undimmed progress dialog with a QMUIProgressBar and a text label, which
 * setProgress and setText update; touching outside does not cancel it.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIProgressBar;

public class QMUIProgressDialog extends Dialog {
    QMUIProgressBar progressBar;
    private final TextView progress_text;

    public QMUIProgressDialog(Activity context) {
        super(context, R.style.platform_dialog_ProgressHUD);
        setContentView(R.layout.platform_dialog_qmui_progress);
        progressBar = (QMUIProgressBar) findViewById(R.id.progress_bar);
        progress_text = (TextView) findViewById(R.id.progress_text);
        // Gravity is written straight into the attributes object, and setAttributes below applies
        // it together with the zero dim.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        //dialog对于触屏是否可以取消
        setCanceledOnTouchOutside(false);
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            // The value is passed through unchanged, so the bar's own range applies.
            progressBar.setProgress(progress);
        }
    }

    public void setText(String text) {
        if (progress_text != null) {
            progress_text.setText(text);
        }
    }
}
