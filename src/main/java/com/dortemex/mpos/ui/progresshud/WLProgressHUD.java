/*
 * Builds its content in code: a centred vertical layout with a spinner above a label. setLabel and
 * setCancellable return this, so they can be chained before show().
 */
package com.dortemex.mpos.ui.progresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal progress dialog with a label (the cashier's waiting and retry notices). */
public class WLProgressHUD extends Dialog {
    /**
     * Kept so the label can be changed after construction.
     */
    private final TextView labelView;

    public WLProgressHUD(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        labelView = new TextView(context);
        layout.addView(labelView);
        setContentView(layout);
    }

    public WLProgressHUD setLabel(String label) {
        labelView.setText(label);
        return this;
    }

    public CharSequence getLabel() {
        return labelView.getText();
    }

    public WLProgressHUD setCancellable(boolean cancellable) {
        // Wraps Dialog.setCancelable. When it is true, the back key dismisses the dialog.
        setCancelable(cancellable);
        return this;
    }
}
