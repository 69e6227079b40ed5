/*
 * Starts the target activity with the bundle's extras and asks for a result.
 */
package com.dortemex.android.lib.util.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity by class, with extras, for a result.
 */
public class ClassActivityJumpUtil {

    public static void jumpActivity(Activity activity, Class<?> target, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to this activity's onActivityResult with requestCode; a negative
        // code asks for no result.
        activity.startActivityForResult(intent, requestCode);
    }
}
