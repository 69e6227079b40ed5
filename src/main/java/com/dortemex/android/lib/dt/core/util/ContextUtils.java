/*
 * Reads the app's versionName from the PackageManager for the reports.
 */
package com.dortemex.android.lib.dt.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/** App facts the reports carry. */
public final class ContextUtils {

    private ContextUtils() {
    }

    /** versionName of the app, "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        // Any failure, including a missing package or a null context, yields "" and never an
        // exception, so building a report never stops here.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
