/*
 * Plain Toast subclass whose constructor accepts only an Application context.
 */
package com.dortemex.android.lib.uikit.toast.strategy;

import android.app.Application;
import android.widget.Toast;

public class SystemToast extends Toast {

    public SystemToast(Application context) {
        super(context);
    }
}
