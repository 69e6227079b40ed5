/*
 * Forwards the context to the parent dialog and adds nothing, so all behaviour is the parent's.
 */
package com.dortemex.android.platform.tool;

import android.content.Context;

/**
 * The confirm dialog of platform.dialog under the name platform.tool's callers use.
 */
public class CustomAlertDialog extends com.dortemex.android.platform.dialog.CustomAlertDialog {

    public CustomAlertDialog(Context context) {
        super(context);
    }
}
