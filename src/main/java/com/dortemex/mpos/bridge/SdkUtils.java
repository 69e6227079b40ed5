/*
 * Static helpers for API-level checks, app and device information, and a low-end device test.
 * isLowDevice combines five probes: screen pixel count, total RAM from /proc/meminfo, size of the
 * data partition, cpu0's maximum frequency read by running cat, and the number of cpuN entries in
 * sysfs. Each probe stores its result in a static field and returns it on later calls when it is
 * above zero. Failed probes fall back to values that classify the device as low-end. The class
 * also offers switchable logging and a quiet stream close.
 */
package com.dortemex.mpos.bridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 基本辅助类
 */
public class SdkUtils {
    /**
     * kCustomProtocolScheme is what getScheme returns.
     */
    public interface Cons {
        String kVersion = "1.0";
        String kCustomProtocolScheme = "hupu";
    }

    /**
     * Compared with getMaxCpuFreq, which returns the raw sysfs value in kHz.
     */
    private static final long NORMAL_MIN_CPU = 800000; // 0.8GHz
    private static final long NORMAL_MIN_MEMORY = 512; // 512M
    private static final long NORMAL_MIN_INTERNAL_MEMORY = 512; // 512M
    /**
     * 320 × 480 = 153,600 pixels; a screen at or below this count counts as small.
     */
    private static final long SMALL_DISPLAYPIXELS = 320 * 480; // HVGA
    /**
     * Zero in these caches means not yet probed, so a probe that ends at zero is retried on every
     * call.
     */
    private static int sTotalMemory; // MB
    private static int sCpuCount;
    private static long sMaxCpuFreq; // KHz
    private static long sTotalInternalMemory; // MB
    private static boolean logging = false;

    private static final String TAG = "SdkUtils";

    SdkUtils() {
        // NO-OP
    }

    /**
     * @return Api Level >= 7
     */
    public static boolean hasEclairMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    /**
     * @return Api Level >= 8
     */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * @return Api Level >= 9
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * @return Api Level >= 11
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }


    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * @return Api Level >= 14
     */
    public static boolean hasIcs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * @return Api Level >= 16
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 获取当前应用的版本名称
     *
     * @return 版本名称
     */
    public static String getAppVersion(Context context) {
        // Returns null on any failure, for example an unknown package name.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取当前应用的版本号
     *
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        // Returns -1 on any failure.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取设备的IMEI
     *
     * @return imei
     */
    public static String getImei(Context context) {
        // Returns an empty string when the permission is missing, when getDeviceId gives null, or
        // on any Throwable, including a SecurityException thrown by getDeviceId.
        String mSzImei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.
                    READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return mSzImei;
            }
            mSzImei = tm.getDeviceId();
            if (mSzImei != null) {
                return mSzImei;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return "";
    }

    /**
     * 判断是否低端设备
     */

    public static boolean isLowDevice(Context context) {
        // Any one condition is enough. A 1080 × 1920 screen (2,073,600 pixels) is not small, yet a
        // single-core device still returns true.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        long displasyPixels = metrics.widthPixels * metrics.heightPixels;
        boolean smallScreens = displasyPixels <= SMALL_DISPLAYPIXELS;
        boolean smallMemory = getTotalMemoryInMB() < NORMAL_MIN_MEMORY;
        boolean smallStorage = getTotalInternalMemoryInMB() < NORMAL_MIN_INTERNAL_MEMORY;
        boolean slowCpu = getMaxCpuFreq() < NORMAL_MIN_CPU;
        boolean fewCpus = getNumCores() <= 1;
        return smallScreens || smallMemory || smallStorage || slowCpu || fewCpus;
    }

    /**
     * Converts bytes to MB by shifting right 20 bits: 17,179,869,184 bytes becomes 16,384.
     */
    private static long getTotalInternalMemoryInMB() {
        if (sTotalInternalMemory > 0) {
            return sTotalInternalMemory;
        }
        File dataDirectory = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDirectory.getPath());
        sTotalInternalMemory = getTotalSize(statFs);
        sTotalInternalMemory = sTotalInternalMemory >> 20;
        return sTotalInternalMemory;
    }

    @SuppressLint("NewApi")
    private static long getTotalSize(StatFs statFs) {
        // From API 18 getTotalBytes is used; before that, block count times block size is
        // multiplied in a long.
        if (hasJellyBeanMR2()) {
            return statFs.getTotalBytes();
        }
        long size = statFs.getBlockCount();
        size *= statFs.getBlockSize();
        return size;
    }

    private static int getNumCores() {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                return Pattern.matches("cpu[0-9]", pathname.getName());
            }
        }

        // Only names of exactly "cpu" plus one digit match, so entries such as cpufreq and cpuidle
        // are excluded, and so is cpu10.
        if (sCpuCount > 0) {
            return sCpuCount;
        }
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // A null listing means the directory could not be read; the count falls back to 1,
            // which makes isLowDevice true.
            if (files != null) {
                sCpuCount = files.length;
            } else {
                sCpuCount = 1;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            sCpuCount = 1;
        }
        return sCpuCount;
    }

    private static long getMaxCpuFreq() {
        String result = "";
        if (sMaxCpuFreq > 0) {
            return sMaxCpuFreq;
        }
        try {
            // The value is read by starting an external cat process rather than opening the file
            // directly.
            String[] cmdNum0 = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder pb = new ProcessBuilder(cmdNum0);
            Process p = pb.start();
            InputStream is = p.getInputStream();
            byte[] data = new byte[24];
            String des = "";
            while (is.read(data) != -1) {
                des += new String(data);
            }
            is.close();
            result = des;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (result == null) {
            sMaxCpuFreq = 1;
            return sMaxCpuFreq;
        }

        // trim removes the trailing newline and the zero bytes that fill the rest of the 24-byte
        // buffer after one short read.
        result = result.trim();
        // An empty or unparsable value becomes 1 kHz, which is below NORMAL_MIN_CPU. Because 1 is
        // above zero, this failure value is cached and never retried.
        if (result.length() == 0) {
            sMaxCpuFreq = 1;
        } else {
            try {
                sMaxCpuFreq = Long.parseLong(result);
            } catch (NumberFormatException e) {
                sMaxCpuFreq = 1;
                e.printStackTrace();
            }
        }
        return sMaxCpuFreq;
    }

    /**
     * Splits the first /proc/meminfo line on whitespace: "MemTotal:  2048000 kB" yields "2048000"
     * at index 1, and the shift at the end gives 2000 MB.
     */
    private static int getTotalMemoryInMB() {
        if (sTotalMemory > 0) {
            return sTotalMemory;
        }
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 8192);
            String line = br.readLine();
            if (line != null) {
                String str = line.split("\\s+")[1];
                sTotalMemory = Integer.valueOf(str);
            }
        } catch (IOException ex) {
            // NO-OP
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                // NO-OP
            }
        }
        // If the read failed, sTotalMemory is still 0, stays 0 after the shift, counts as small
        // memory and is probed again next time.
        sTotalMemory >>= 10;
        return sTotalMemory;
    }

    public static void enableLogging() {
        logging = true;
    }

    /**
     * The first parameter shadows the class TAG. Values longer than 500 characters are cut to 500
     * and marked with " [...]".
     */
    public static void log(String TAG, String tag, Object value) {
        if (logging) {
            String logContent = String.valueOf(value);
            if (logContent.length() > 500) {
                logContent = logContent.substring(0, 500);
                Log.i(TAG, tag + ": " + logContent + " [...]");
            } else {
                Log.i(TAG, tag + ": " + logContent);
            }
        }
    }

    /**
     * A null stream is ignored, and an IOException from close is swallowed.
     */
    public static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }

        try {
            in.close();
        } catch (IOException e) {
            /* Swallow */
        }
    }

    public static String getScheme(){
        return Cons.kCustomProtocolScheme;
    }

}
