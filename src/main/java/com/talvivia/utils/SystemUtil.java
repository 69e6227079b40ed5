/*
 * Static lookups: the Build fields are read directly, the version name comes from the package
 * manager, and the environment checks compare the one chosen at init against two constants.
 */
package com.talvivia.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dortemex.android.business.base.env.ApiEnvironment;
import com.dortemex.android.business.base.env.EnvironmentConfig;

/**
 * Device and release facts for the RN modules and plugins: the phone's brand, model and Android
 * release, the app's version name, and which server environment this run talks to (production, or
 * the development "work" environment).
 */
public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string instead of null when the package can't be found, so callers
            // can show the result directly.
            return "";
        }
    }

    public static boolean isProductRelease() {
        // For any other environment both this check and isDevRelease are false.
        return EnvironmentConfig.getInstance().getInitApiEnvironment() == ApiEnvironment.Environment_PRODUCTION;
    }

    public static boolean isDevRelease() {
        return EnvironmentConfig.getInstance().getInitApiEnvironment() == ApiEnvironment.Environment_WORK;
    }
}
