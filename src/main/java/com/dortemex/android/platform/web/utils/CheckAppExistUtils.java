/*
 * Decides whether an app is installed by asking the package manager for the package's info.
 */
package com.dortemex.android.platform.web.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an app is installed.
 */
public class CheckAppExistUtils {

    public static boolean isAppAvailable(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flags 0 asks only for basic info; NameNotFoundException means the package is absent,
            // so the answer is false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
