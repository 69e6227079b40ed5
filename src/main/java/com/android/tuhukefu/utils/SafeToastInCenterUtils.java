/*
 * Posts a toast centred on screen through runOnUiThread. Callers may be on any thread, and on the
 * UI thread it shows at once.
 */
package com.android.tuhukefu.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public class SafeToastInCenterUtils {

    /** Shows the toast unless the activity is gone. */
    public static void show(Activity activity, String msg, int duration) {
        // The finishing check runs on the caller's thread, before the toast is posted.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            Toast toast = Toast.makeText(activity, msg, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }
}
