/*
 * builder() inflates the alert layout and wraps it in a styled Dialog. It must run before any
 * setter or show(), since the views and the dialog are null until then. Each setter changes one
 * view and returns this, so calls chain. The title and buttons start hidden and become visible
 * only when set.
 */
package com.dortemex.android.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Confirm dialog built in a chain: new CustomAlertDialog(ctx).builder().setTitle(..)
 * .setNegativeButton(..).setPositiveButton(.., listener).show(). Either button closes the dialog;
 * the positive one runs its listener first. A title without text stays hidden.
 */
public class CustomAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView btnNeg;
    private TextView btnPos;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.platform_dialog_custom_alert, null);
        txtTitle = view.findViewById(R.id.txt_title);
        btnNeg = view.findViewById(R.id.btn_neg);
        btnPos = view.findViewById(R.id.btn_pos);
        // Everything starts hidden, so a dialog with only a positive button shows just that
        // button.
        txtTitle.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.platform_dialog_AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        txtTitle.setText(title);
        // An empty or null title hides the view again, so the title takes no space.
        txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text) {
        btnNeg.setText(text);
        btnNeg.setVisibility(View.VISIBLE);
        // The negative button only closes the dialog; it runs no listener.
        btnNeg.setOnClickListener(v -> dismiss());
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btnPos.setText(text);
        btnPos.setVisibility(View.VISIBLE);
        // The listener runs before dismiss, so it still sees the dialog showing. A null listener
        // just closes the dialog.
        btnPos.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // dialog is null before builder() runs, and dismiss is skipped when the dialog is not
        // showing, so calling this twice is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
