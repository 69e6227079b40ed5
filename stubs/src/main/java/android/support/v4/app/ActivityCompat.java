/*
 * Only these two calls exist, each handed on to androidx.core.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for the support library's ActivityCompat: the two calls with which arouter-api 1.5.2
 * starts a route's screen. A Gradle build's Jetifier points them at androidx; this build repacks
 * the AAR as served, so they are handed on to androidx.core here.
 */
public class ActivityCompat {

    public static void startActivity(Context context, Intent intent, Bundle options) {
        ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
