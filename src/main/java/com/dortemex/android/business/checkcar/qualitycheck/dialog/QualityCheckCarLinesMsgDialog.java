/*
 * A centred message dialog built on BaseDialog, with a title, a message and a single confirm
 * button. newInstance configures the layout and size. setData must be called before the dialog
 * binds, because bindData copies the stored title, message and button text into the views, and the
 * button dismisses the dialog and reports the click to Sensors analytics.
 */
package com.dortemex.android.business.checkcar.qualitycheck.dialog;

import android.app.Activity;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.UuidUtil;

public class QualityCheckCarLinesMsgDialog extends BaseDialog {

    private Activity activity;
    private String title;
    private String msg;
    private String buttonText;

    public void setData(Activity activity, String title, String msg, String buttonText) {
        this.activity = activity;
        this.title = title;
        this.msg = msg;
        this.buttonText = buttonText;
    }

    public static QualityCheckCarLinesMsgDialog newInstance() {
        QualityCheckCarLinesMsgDialog qualityCheckCarLinesMsgDialog = new QualityCheckCarLinesMsgDialog();
        // The width is 70% of the screen width, so a 1080 px wide screen gives a 756 px dialog;
        // the height wraps the content.
        qualityCheckCarLinesMsgDialog.configs(-1, R.layout.dialog_lines_msg,
                (int)(ScreenUtils.getScreenWidth(UuidUtil.getApplicationContext()) * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutIndexs.Center, null);
        return qualityCheckCarLinesMsgDialog;
    }

    @Override
    protected void bindData(ViewHolder holder) {
        holder.setText(R.id.tvTitle, title);
        holder.setText(R.id.tvMsg, msg);
        holder.setText(R.id.bt_sure, buttonText);
        // The dialog is dismissed before the click is tracked.
        holder.setClickListener(R.id.bt_sure,(v) -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
