/*
 * Both overloads share one path: check the input, pick the application context, then build and
 * show the toast on the main thread. The toast is shown directly when the caller is already on
 * that thread and posted otherwise.
 */
package com.dortemex.android.lib.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a short message to the user as a toast, from any thread.
 */
public class NotifyMsgHelper {

    public static void showInfo(Context context, String msg) {
        showInfo(context, msg, false);
    }

    /**
     * @param isLong true shows the message for the long toast duration
     */
    public static void showInfo(Context context, final String msg, final boolean isLong) {
        // A null context or an empty message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Uses the application context, so the toast does not hold on to an activity that may be
        // finishing.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // Off the main thread the toast is posted, so it appears after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
