/*
 * The null check comes first, so the finishing and destroyed states are queried only on a real
 * activity.
 */
package com.dortemex.rn.utils;

import android.app.Activity;

public class Util {

    /** true for a null, finishing or destroyed activity. */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
