/*
 * Finds and caches the name of the current process, and says whether it is the app's main process.
 * getProcessName tries three sources in order: Application.getProcessName on API 28 and later,
 * then /proc/self/cmdline, then the ActivityManager list of running processes. The first non-empty
 * answer is kept in a volatile static field. A double-checked lock lets later calls return it
 * without locking. An empty result is never cached, so the next call tries the lookup again.
 */
package com.dortemex.android.lib.dt.core.util;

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
 * @description 获取进程相关工具
 */
public final class ProcessUtils {
    /**
     * Shared across all threads. It stays null or empty until a lookup succeeds, and every later
     * call reads it without taking the lock.
     */
    private volatile static String sProcessName;

    private ProcessUtils() { }

    /**
     * 获取进程名
     *
     * @param context 上下文
     * @return 当前进程名
     */
    public static String getProcessName(Context context) {
        // Fast path with no lock. Because the field is volatile, a name written inside the lock is
        // visible here.
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }

        // A null context returns null before any lookup, even though the first two sources do not
        // use it.
        if (context == null) {
            return null;
        }

        synchronized (ProcessUtils.class) {
            // This check is repeated under the lock because another thread may have filled the
            // cache while this one waited.
            if (!TextUtils.isEmpty(sProcessName)) {
                return sProcessName;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sProcessName = getProcessNameByApplication();
                if (!TextUtils.isEmpty(sProcessName)) {
                    return sProcessName;
                }
            }

            if (TextUtils.isEmpty(sProcessName)) {
                // Each fallback runs only while the name is still empty. On API levels below 28
                // the lookup starts here.
                sProcessName = getProcessNameByCmdline();
            }

            if (TextUtils.isEmpty(sProcessName)) {
                sProcessName = getProcessNameByActivityManager(context);
            }
        }
        return sProcessName;
    }

    private static String getProcessNameByApplication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                return Application.getProcessName();
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    private static String getProcessNameByCmdline() {
        String processName = null;
        BufferedReader reader = null;
        try {
            //cmdline 中存放的是当前进程的名字
            reader = new BufferedReader(new FileReader("/proc/self/cmdline"));
            // The file separates arguments with NUL bytes and has no newline, so readLine returns
            // the whole content. trim then drops the trailing NUL padding, since NUL is at or
            // below a space.
            String cmdLine = reader.readLine();
            if (!TextUtils.isEmpty(cmdLine)) {
                processName = cmdLine.trim();
            }
        } catch (Throwable ignore) {
            // Any failure, including a missing or unreadable file, becomes null so the
            // ActivityManager fallback is tried.
            processName = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return processName;
    }

    private static String getProcessNameByActivityManager(Context context) {
        if (context == null) {
            return null;
        }

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }

            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList == null || processInfoList.isEmpty()) {
                return null;
            }

            // The process name is found by matching this process's pid in the running-process
            // list. If there is no match, the method falls through and returns null.
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Throwable ignore) {
            // NO-OP
        }

        return null;
    }

    /**
     * 是否为主进程
     *
     * @param context 上下文
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // The main process is the one named exactly after the package, so a process such as
        // "pkg:remote" gives false. An empty name also gives false.
        return !TextUtils.isEmpty(processName) && context.getPackageName().equals(processName);
    }
}
