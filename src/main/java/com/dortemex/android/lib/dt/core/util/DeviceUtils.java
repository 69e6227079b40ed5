/*
 * Gathers device facts from Build, Settings, StatFs and ActivityManager for report fields. The
 * memory readers fetch the context from ContextHolders themselves and return 0 when there is none.
 */
package com.dortemex.android.lib.dt.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.dortemex.android.lib.dt.core.ContextHolders;

import java.io.File;

/** Device facts for the monitoring reports. Sizes are in bytes. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getAbi() {
        // The first supported ABI is the device's preferred one; an empty or missing list gives
        // "".
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // A null from the settings provider becomes "", as in the null-context case, so callers
        // always get a string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Screen size as "widthxheight" in pixels. */
    public static String getResolutionFormat(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a display 1080 pixels wide and 2340 pixels high gives "1080x2340".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static long getTotalDiskSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Measures the data partition as block count times block size in long arithmetic, e.g.
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableDiskSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only the blocks available to the app, so the result can be less than the
        // partition's total free space.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info == null ? 0 : info.totalMem;
    }

    public static long getMemUnused() {
        ActivityManager.MemoryInfo info = memoryInfo();
        // availMem is the memory the system reports as available; the result is 0 when no
        // ActivityManager can be reached.
        return info == null ? 0 : info.availMem;
    }

    /** True when an su binary is present on one of the usual paths. */
    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            // Stops at the first listed path that exists; a file at any of them counts, whatever
            // it is.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        Context context = ContextHolders.getContext();
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
