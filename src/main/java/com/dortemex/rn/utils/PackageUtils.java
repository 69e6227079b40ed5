/*
 * Reads the version name of the app's own package from the package manager. A lookup failure and a
 * missing version name both give an empty string.
 */
package com.dortemex.rn.utils;

import android.content.Context;

public class PackageUtils {

    /** The app's version name, "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
