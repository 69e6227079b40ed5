/*
 * A fixed-width, non-cancelable dialog that shows a version label, an update title and update
 * notes, with an update button and a close icon. The caller builds it with an Activity, fills it
 * through setUpdateInfo, and gives both controls one shared listener through setClickListener. It
 * then opens and closes the dialog with showUpdateDialog and dismissUpdateDialog, which do nothing
 * while the activity is finishing.
 */
package com.dortemex.android.platform.tool.checkupdate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;
import com.dortemex.android.platform.tool.R;

public class AppUpdateInfoDialog extends Dialog {

    /**
     * Held so that show and dismiss can check isFinishing() on the owning activity before touching
     * the window.
     */
    private Activity mActivity;

    private TextView tvVersion;
    private TextView tvUpdateTitle;
    private TextView tvUpdateInfo;
    private ButtonBgUi btUpdate;
    private ImageView ivClose;

    public AppUpdateInfoDialog(Activity activity) {
        super(activity, R.style.platform_tool_AlertDialogStyle);
        mActivity = activity;
        setContentView(R.layout.platform_tool_dialog_update_info);
        ConstraintLayout cl = findViewById(R.id.cl);
        tvVersion = findViewById(R.id.tvVersion);
        tvUpdateTitle = findViewById(R.id.tvUpdateTitle);
        tvUpdateInfo = findViewById(R.id.tvUpdateInfo);
        btUpdate = findViewById(R.id.btUpdate);
        ivClose = findViewById(R.id.ivClose);
        NestedScrollView svInfo = findViewById(R.id.svInfo);
        // The back key and outside touches cannot close the dialog, so the listeners from
        // setClickListener are the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The root layout is as wide as the display's pixel width less whatever
        // DensityUtils.dip2px returns for 60, and its height wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(displayMetrics.widthPixels - DensityUtils.dip2px(60),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        cl.setLayoutParams(layoutParams);
    }

    /**
     * One listener serves both views, so it has to tell them apart by view id. A null listener is
     * ignored, which keeps any listener set before.
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            ivClose.setOnClickListener(onClickListener);
            btUpdate.setOnClickListener(onClickListener);
        }
    }

    public void dismissUpdateDialog() {
        if (!mActivity.isFinishing() && isShowing()){
            dismiss();
        }
    }

    /**
     * With isForce true the close icon is gone and, the dialog being non-cancelable, only the
     * update button is left to act on.
     */
    public void setUpdateInfo(String versionNo, String updateTitle, String updateInfo, boolean isForce) {
        tvVersion.setText("版本" + versionNo);
        tvUpdateTitle.setText(updateTitle);
        tvUpdateInfo.setText(updateInfo);
        if (isForce){
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
    }

    public void showUpdateDialog() {
        if (!mActivity.isFinishing()){
            show();
        }
    }
}
