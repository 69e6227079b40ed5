/*
 * A two-button message dialog built on BaseDialog. newInstance() configures the layout at 70% of
 * screen width, and chained setters store the title, message, button labels, listeners and
 * cancelability. bindData() reads those fields and applies them to the views, so values set after
 * binding are not applied by it. The ButtonClickListener receives the dialog, so a listener can
 * dismiss it.
 */
package com.dortemex.android.lib.permission.onresult.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.permission.R;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.StringUtil;
import com.dortemex.android.lib.util.UuidUtil;

public class PermissionDialog extends BaseDialog {

    private Context mContext;

    private String title;
    private CharSequence msg;
    private String positiveButton;
    private String negativeButton;
    private ButtonClickListener posl;
    private ButtonClickListener negl;
    /**
     * Defaults to false, so the dialog is not cancelable unless setCancel(true) is called.
     */
    private boolean cancelable;

    private TextView tvTitle;
    private TextView tvMsg;
    private Space gap;
    private View lineV;
    private TextView btNeg;
    private TextView btPos;

    public static PermissionDialog newInstance(){
        PermissionDialog dialog = new PermissionDialog();
        // For example, a 1080-pixel-wide screen gives a width of 756.
        int width = (int) (ScreenUtils.getScreenWidth(UuidUtil.getApplicationContext()) *0.7);
        //设置布局属性
        dialog.configs(-1, R.layout.lib_permission_dialog,width, -2, BaseDialog.LayoutIndexs.Center,null);
        return dialog;
    }

    public PermissionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionDialog setMsg(CharSequence msg) {
        this.msg = msg;
        return this;
    }

    public PermissionDialog setPositiveButton(String text, ButtonClickListener l) {
        this.positiveButton = text;
        this.posl = l;
        return this;
    }

    public PermissionDialog setNegativeButton(String text, ButtonClickListener l) {
        this.negativeButton = text;
        this.negl = l;
        return this;
    }

    public PermissionDialog setCancel(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    protected void bindData(ViewHolder holder) {
        tvTitle = holder.getTextView(R.id.tvTitle);
        tvMsg = holder.getTextView(R.id.tvMsg);
        gap = ((Space) holder.getView(R.id.gap));
        lineV = holder.getView(R.id.lineV);
        btNeg = ((TextView) holder.getView(R.id.btNeg));
        btPos = ((TextView) holder.getView(R.id.btPos));

        // The gap space is shown only when the title is hidden, so exactly one of the two takes up
        // the top of the layout.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            gap.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            gap.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
            // The message is 18sp only when there is no title and StringUtil.isDigit accepts the
            // text; otherwise it is 14sp.
            if (tvTitle.getVisibility() == View.GONE && StringUtil.isDigit(msg.toString())) {
                tvMsg.setTextSize(18);
            } else {
                tvMsg.setTextSize(14);
            }
        }

        btPos.setText(positiveButton);
        // A supplied listener replaces the default dismiss, so it must dismiss the dialog itself,
        // as the callers in PermissionDialogHelper do.
        btPos.setOnClickListener(v->{
            if (posl != null) {
                posl.onClick(this);
            } else {
                dismissAllowingStateLoss();
            }
        });
        // An empty negative label hides both the button and its divider lineV, giving a one-button
        // dialog. Its click listener is still attached below.
        if (TextUtils.isEmpty(negativeButton)) {
            lineV.setVisibility(View.GONE);
            btNeg.setVisibility(View.GONE);
        } else {
            lineV.setVisibility(View.VISIBLE);
            btNeg.setVisibility(View.VISIBLE);
        }
        btNeg.setText(negativeButton);
        btNeg.setOnClickListener(v -> {
            if (negl != null) {
                negl.onClick(this);
            } else {
                dismissAllowingStateLoss();
            }
        });
        // Cancelability is applied on each bind from the stored flag.
        setCancelable(cancelable);
    }

    public interface ButtonClickListener {
        void onClick(BaseDialog dialog);
    }

}
