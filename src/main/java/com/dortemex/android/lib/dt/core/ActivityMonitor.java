/*
 * Singleton that answers foreground status by scanning the running-process list for this process's
 * pid and comparing its importance with IMPORTANCE_FOREGROUND. Any missing piece gives false.
 */
package com.dortemex.android.lib.dt.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Tells whether the app is in the foreground: this process's importance as the system reports it.
 */
public final class ActivityMonitor {

    private static final ActivityMonitor INSTANCE = new ActivityMonitor();

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isApplicationForeground() {
        // Without a context from ContextHolders, the app counts as background.
        Context context = ContextHolders.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    // Only exact foreground importance counts. Visible or foreground-service
                    // importance returns false.
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Also reached when the service or the list is missing, or when the list lacks this pid.
        return false;
    }
}
