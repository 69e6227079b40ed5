/*
 * Shows a dialog for choosing one of two payment sources, sized to 90% of the screen width.
 * Tapping either source row checks its radio button, unchecks the other, dismisses the dialog and
 * passes the tapped row view to the caller's listener, which can tell the choice apart by the view
 * id. The close icon only dismisses the dialog.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class PayFromDialog extends Dialog {
    RadioButton rb_from_1, rb_from_2;
    ImageView iv_dialog_close;
    private LinearLayout ll_from_1, ll_from_2;
    public PayFromDialog(Activity context, final View.OnClickListener onClickListener) {
        super(context, R.style.platform_dialog_AlertDialogStyle);
        setContentView(R.layout.platform_dialog_pay_from_dialog);
        ll_from_1 = (LinearLayout) findViewById(R.id.ll_from_1);
        ll_from_2 = (LinearLayout) findViewById(R.id.ll_from_2);
        rb_from_1 = (RadioButton) findViewById(R.id.rb_from_1);
        rb_from_2 = (RadioButton) findViewById(R.id.rb_from_2);
        iv_dialog_close = (ImageView) findViewById(R.id.iv_dialog_close);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080 px wide display the content is 972 px wide; the int cast drops any fraction.
        findViewById(R.id.ll_layout).setLayoutParams(new FrameLayout.LayoutParams((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The caller's listener is invoked directly for each row tap, so it must not be null.
        // Clicks from any other view are only tracked.
        View.OnClickListener listener = view -> {
            if (view.getId() == R.id.ll_from_1) {
                rb_from_1.setChecked(true);
                rb_from_2.setChecked(false);
                dismiss();
                onClickListener.onClick(view);
            } else if (view.getId() == R.id.ll_from_2) {
                rb_from_1.setChecked(false);
                rb_from_2.setChecked(true);
                dismiss();
                onClickListener.onClick(view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        };

        iv_dialog_close.setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        ll_from_1.setOnClickListener(listener);
        ll_from_2.setOnClickListener(listener);
    }


}
