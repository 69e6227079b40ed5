/*
 * Bottom chooser with pick-photo, take-photo, take-video and cancel buttons, all reporting to one
 * caller listener that can tell them apart by the clicked view. The constructor flags decide
 * whether the pick-photo and take-video buttons appear, while take-photo always shows. Only cancel
 * dismisses the dialog by itself.
 */
package com.dortemex.android.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class SelectPicDialog extends Dialog {

    private Button btn_pick_photo, btn_take_photo, btn_take_video, btn_cancel;
    private TextView tv_title;

    public SelectPicDialog(Context context, int theme, boolean isNeedTakeVideo, boolean isNeedPickPhoto, View.OnClickListener listener) {
        super(context, theme);
        setContentView(R.layout.platform_dialog_pic_select_dialog);
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // Clearing the decor padding and using MATCH_PARENT width lets the content fill the screen
        // width.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        tv_title = findViewById(R.id.tv_title);
        btn_take_photo = findViewById(R.id.btn_take_photo);
        btn_pick_photo = findViewById(R.id.btn_pick_photo);
        btn_take_video = findViewById(R.id.btn_take_video);
        btn_cancel = findViewById(R.id.btn_cancel);
        // Cancel calls the listener first when one is given, then dismisses the dialog and reports
        // the click to analytics tracking.
        btn_cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The other three buttons go straight to the listener and do not dismiss, so the caller
        // decides when to close.
        btn_pick_photo.setOnClickListener(listener);
        btn_take_photo.setOnClickListener(listener);
        btn_take_video.setOnClickListener(listener);
        btn_pick_photo.setVisibility(isNeedPickPhoto ? View.VISIBLE : View.GONE);
        btn_take_video.setVisibility(isNeedTakeVideo ? View.VISIBLE : View.GONE);
    }

    public void setDialogTitle(String title) {
        // A null or empty title hides the title view instead of leaving a blank row.
        if (title != null && title.length() > 0) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }

}
