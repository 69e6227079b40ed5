/*
 * Shows a confirmation dialog that displays a phone number and cannot be cancelled by back or
 * outside touch. Confirming dismisses it and places the call through PhoneInfoUtils, while
 * cancelling only dismisses it. The constructor builds the content once, and showCallDialog and
 * the private dismiss helper check isShowing so the dialog is not shown or dismissed twice.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.util.android.PhoneInfoUtils;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;

import java.lang.ref.WeakReference;

/**
 * 拨测提示窗
 */
@SuppressWarnings("all")
public class MakeCallConfirmDialog extends QMUIDialog {

    /**
     * Holds the activity weakly so the listeners do not keep it alive. get() can return null once
     * the activity has been collected.
     */
    private WeakReference<Activity> mWeakReference;

    public MakeCallConfirmDialog(Activity context,String userTel) {
        super(context);
        this.mWeakReference = new WeakReference<>(context);
        // Setup failures are printed and swallowed, so the constructor still returns a dialog,
        // possibly without its content or listeners.
        try {
            initDialog(userTel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void initDialog(final String userTel) throws Exception {
        setContentView(R.layout.platform_dialog_call_phone_dialog);

        final TextView tv_user_tel = (TextView) findViewById(R.id.tv_user_tel);
        final ButtonBgUi bt_cancel = (ButtonBgUi) findViewById(R.id.bt_cancel);
        final ButtonBgUi bt_call_phone = (ButtonBgUi) findViewById(R.id.bt_call_phone);

        tv_user_tel.setText(userTel);

        bt_call_phone.setOnClickListener(view -> {
            dismissCallDialog();
            PhoneInfoUtils.doCall(mWeakReference.get(), userTel);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        bt_cancel.setOnClickListener(view -> {
            dismissCallDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Back presses and outside touches cannot close it; only the two buttons dismiss it.
        this.setCancelable(false);
    }

    public void showCallDialog() {
        if (!this.isShowing()) {
            this.show();
        }
    }

    private void dismissCallDialog() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }
}
