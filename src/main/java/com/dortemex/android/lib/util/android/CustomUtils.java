/*
 * Static helpers shared by the screens. The transition methods must be called just after
 * startActivity or finish, because overridePendingTransition applies to the pending transition.
 * doCall picks call or dial from the CALL_PHONE permission. hidePhone masks a phone number for
 * display, and runOnMainThread runs work on the main thread through one shared Handler.
 */
package com.dortemex.android.lib.util.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.dortemex.android.lib.util.R;

/**
 * Page transitions, calls and small helpers shared by the screens.
 */
public class CustomUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Slide-in from the right, for a page just started.
     */
    public static void openTransparent(Activity activity) {
        activity.overridePendingTransition(R.anim.lib_util_push_right_in, R.anim.lib_util_push_left_out);
    }

    /**
     * Slide-out to the right, for a page just finished.
     */
    public static void finishTransparent(Activity activity) {
        activity.overridePendingTransition(R.anim.lib_util_push_left_in, R.anim.lib_util_push_right_out);
    }

    /**
     * Open and finish use the same fade pair, so the two alpha methods look the same.
     */
    public static void alphaOpenTransparent(Activity activity) {
        activity.overridePendingTransition(R.anim.lib_util_alpha_in, R.anim.lib_util_alpha_out);
    }

    public static void alphaFinishTransparent(Activity activity) {
        activity.overridePendingTransition(R.anim.lib_util_alpha_in, R.anim.lib_util_alpha_out);
    }

    /**
     * Calls the number (dials it for the user to confirm when the app may not place calls).
     */
    public static void doCall(Context context, String phone) {
        // With CALL_PHONE granted the number is called at once; without it ACTION_DIAL only fills
        // in the dialer, which needs no permission.
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Outside an activity there is no task to start into, and startActivity without NEW_TASK
        // would throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * "13812345678" -> "138****5678"; shorter texts are returned as given.
     */
    public static String hidePhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // Characters 3 to 6 are always replaced, whatever the length: "1234567" becomes "123****"
        // and "123456789012" becomes "123****9012".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * On the main thread the runnable runs inline, before this returns; elsewhere it is posted and
     * runs later.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
