/*
 * A non-cancelable download-progress dialog. Each of the three constructors stores the context and
 * then calls init, which inflates the layout, binds the views to public fields, sizes the card and
 * shows the progress row. Callers drive pb_download_progress and tv_progress_percent directly
 * through those fields. They label and wire the buttons with setOkListener and setCancelListener.
 */
package com.dortemex.android.platform.tool.checkupdate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dortemex.android.platform.tool.R;

public class DownApkDialog extends Dialog {
    public TextView tv_title;
    public TextView tv_cancel;
    public TextView tv_ok;
    public TextView tv_progress_percent;
    public ProgressBar pb_download_progress;
    /**
     * Read by init to reach the WindowManager, so each constructor assigns it before calling init.
     */
    private Context context;

    public DownApkDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DownApkDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    /**
     * The cancelable flag passed here is overridden, because init calls setCancelable(false).
     */
    public DownApkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    public void init() {
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        setContentView(R.layout.platform_tool_down_apk_layout_dialog);

        CardView cardView = (CardView) findViewById(R.id.card_view);
        LinearLayout jindutiao = (LinearLayout) findViewById(R.id.jindutiao);
        pb_download_progress = (ProgressBar) findViewById(R.id.pb_download_progress);
        tv_progress_percent = (TextView) findViewById(R.id.tv_progress_percent);
        tv_ok = (TextView) findViewById(R.id.tv_pos);
        tv_cancel = (TextView) findViewById(R.id.tv_neg);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // The card is 85% of the display width, truncated to an int; for example, a 720-pixel-wide
        // display gives 612.
        FrameLayout.LayoutParams dialogLayout = new FrameLayout.LayoutParams((int) (d.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        cardView.setLayoutParams(dialogLayout);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The OK button starts hidden, and setOkListener only sets its text and listener, so it
        // stays hidden until a caller changes its visibility.
        tv_ok.setVisibility(View.GONE);
        jindutiao.setVisibility(View.VISIBLE);
    }

    public void setOkListener(String okButtonTitle, View.OnClickListener onClickListener) {
        tv_ok.setText(okButtonTitle);
        tv_ok.setOnClickListener(onClickListener);
    }

    public void setCancelListener(String cancelButtonTitle, View.OnClickListener onClickListener) {
        tv_cancel.setText(cancelButtonTitle);
        tv_cancel.setOnClickListener(onClickListener);
    }
}
