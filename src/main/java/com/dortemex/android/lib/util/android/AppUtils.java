/*
 * Static helpers over ActivityManager and PackageManager. getProcessName and isCurrentAppProcess
 * are used together: the name found by the first is compared with the package name by the second.
 * The version getters share one PackageInfo lookup and fall back to "" or 0 when it fails.
 */
package com.dortemex.android.lib.util.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * App facts: process name, whether it is the main process, version name and code.
 */
public class AppUtils {

    public static String getProcessName(Context context) {
        // From API 28 the platform returns the name directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Before API 28, the running processes are scanned for this process's pid; the result is
        // null when the service or the list is missing, or no entry matches.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * The main process is the one named after the package.
     */
    public static boolean isCurrentAppProcess(Context context, String processName) {
        // Passes only for the exact package name: in "com.x" vs "com.x:push", only "com.x" is the
        // main process; a null name is false.
        return processName != null && processName.equals(context.getPackageName());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives "" only when the package info is missing; a present info hands back its
        // versionName as it is.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
