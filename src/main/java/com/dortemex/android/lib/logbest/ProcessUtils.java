/*
 * Finds the name of the running process and caches it in a static field shared by all callers.
 * getProcessName tries three sources in order: Application.getProcessName on Android P and later,
 * then the first line of /proc/self/cmdline, then the ActivityManager list of running processes
 * matched by pid. It stops at the first non-empty result. Each lookup returns null instead of
 * throwing, and isMainProcess builds on the result by comparing it with the package name.
 */
package com.dortemex.android.lib.logbest;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * 获取进程相关信息的工具类
 * Utility Class for getting current process information.
 */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    /**
     * Holds the first non-empty name found. It is volatile so the unlocked read in getProcessName
     * sees a value written inside the lock by another thread. It stays null or empty while every
     * lookup fails, so later calls try again.
     */
    private static volatile String sProcessName;

    /**
     * 获取当前进程名
     * get current process's name
     *
     * @param context context
     * @return the name of current process
     */
    public static String getProcessName(final Context context) {
        // Fast path without locking once a name is cached. It runs before the null check, so a
        // cached name is returned even for a null context.
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        if (null == context) {
            return null;
        }

        synchronized (ProcessUtils.class) {
            // Checked again under the lock because another thread may have filled the cache while
            // this one waited.
            if (!TextUtils.isEmpty(sProcessName)) {
                return sProcessName;
            }

            // Android P中Application.getProcessName
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sProcessName = getProcessNameByApplication();
                if (!TextUtils.isEmpty(sProcessName)) {
                    return sProcessName;
                }
            }

            // Reached on older releases or when the P lookup gave nothing. Each fallback runs only
            // while the name is still empty.
            if (TextUtils.isEmpty(sProcessName)) {
                sProcessName = getProcessNameByCmdline();
            }

            if (TextUtils.isEmpty(sProcessName)) {
                sProcessName = getProcessNameByActivityManager(context);
            }
            return sProcessName;
        }
    }

    /**
     * 调用Application.getProcessName
     * getProcessName by Application
     */
    private static String getProcessNameByApplication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                return Application.getProcessName();
            } catch (Exception exception) {
                return null;
            }
        }
        return null;
    }

    /**
     * 通过proc/self/cmdline获取进程名
     * getProcessName by proc/self/cmdline
     */
    private static String getProcessNameByCmdline() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/cmdline"));
            // readLine stops at a newline, and trim() then drops characters up to U+0020, which
            // includes the NUL bytes the kernel places after each argument.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                //close quietly
            }
        }
    }

    /**
     * 通过ActivityManager查询得到进程名
     * getProcessName by ActivityManager
     *
     * @param context context
     */
    private static String getProcessNameByActivityManager(final Context context) {
        if (null == context) {
            return null;
        }
        try {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null == am) {
                return null;
            }
            final List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (null == processInfoList || processInfoList.isEmpty()) {
                return null;
            }
            // Picks the entry whose pid equals this process's pid; if none matches, null is
            // returned.
            final int pid = android.os.Process.myPid();
            for (final ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
            return null;
        } catch (final Throwable throwable) {
            return null;
        }
    }

    /**
     * 判断是否是主进程
     * judge whether current process is main process
     *
     * @param context context
     * @return true means is main process and false means not main process.
     */
    public static boolean isMainProcess(final Context context) {
        final String processName = getProcessName(context);
        // The main process is named after the package by default, so a name such as the package
        // plus ":push" gives false, and so does an empty or null name.
        final boolean itIs = !TextUtils.isEmpty(processName) && context.getPackageName().equals(processName);
        return itIs;
    }
}
