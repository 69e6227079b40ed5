package xcrash;

import android.os.Process;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the fork's CustomHandler (not served): writes a custom exception as an xCrash
 * tombstone (same "key: 'value'" header that TombstoneParser reads) into xCrash's log folder. With
 * reportNow the Java crash callback given to CrashOuter is called on it at once; otherwise it waits
 * for the next start, where the project reports all stored tombstones.
 */
public class CustomHandler {

    private static final CustomHandler INSTANCE = new CustomHandler();

    public static CustomHandler getInstance() {
        return INSTANCE;
    }

    public void catchException(String type, String stack, String content, String name, List<?> rnSourceMapList,
                               JSONObject custom, String des, boolean reportNow) {
        File file = write(type, stack, content, name, rnSourceMapList, custom, des, null, null);
        if (file != null && reportNow) {
            report(file);
        }
    }

    /** ANR form: the other trace goes in its own section and the log is reported at once. */
    public void catchException(String type, String stack, String content, String name, List<?> rnSourceMapList,
                               JSONObject custom, String des, String otherTrace) {
        File file = write(type, stack, content, name, rnSourceMapList, custom, des, otherTrace, null);
        if (file != null) {
            report(file);
        }
    }

    static void report(File file) {
        InitParameters params = CrashOuter.sParams;
        if (params != null && params.javaCallback != null) {
            try {
                params.javaCallback.onCrash(file.getAbsolutePath(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String processName() {
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader("/proc/self/cmdline"))) {
            String line = reader.readLine();
            return line == null ? "" : line.split("\u0000")[0].trim();
        } catch (IOException e) {
            return "";
        }
    }

    static File write(String type, String stack, String content, String name, List<?> rnSourceMapList,
                      JSONObject custom, String des, String otherTrace, String imagePath) {
        String dir = XCrash.getLogDir();
        if (dir == null) {
            return null;
        }
        new File(dir).mkdirs();
        InitParameters params = CrashOuter.sParams;
        String version = params != null && params.appVersion != null ? params.appVersion : "";
        Date now = new Date();
        File file = new File(dir, "tombstone_" + String.format(Locale.US, "%020d", System.currentTimeMillis() * 1000)
                + "_" + version + "__custom" + Process.myPid() + ".java.xcrash");
        StringBuilder sb = new StringBuilder();
        sb.append("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n");
        sb.append("Tombstone maker: 'xCrash custom'\n");
        sb.append("Crash type: '").append(type).append("'\n");
        sb.append("Crash time: '").append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(now)).append("'\n");
        sb.append("App version: '").append(version).append("'\n");
        sb.append("Build code: '").append(params != null ? params.buildCode : "").append("'\n");
        sb.append("Process ID: '").append(Process.myPid()).append("'\n");
        sb.append("pname: '").append(processName()).append("'\n");
        sb.append("Exception name: '").append(name == null ? "" : name).append("'\n");
        sb.append("Exception des: '").append(des == null ? "" : des).append("'\n");
        if (imagePath != null) {
            sb.append("Image path: '").append(imagePath).append("'\n");
        }
        sb.append("\n");
        sb.append("java stacktrace:\n").append(stack == null ? "" : stack).append("\n\n");
        if (content != null && !content.isEmpty()) {
            sb.append("content:\n").append(content).append("\n\n");
        }
        if (custom != null) {
            sb.append("custom info:\n").append(custom).append("\n\n");
        }
        if (rnSourceMapList != null && !rnSourceMapList.isEmpty()) {
            sb.append("rn source map:\n").append(rnSourceMapList).append("\n\n");
        }
        if (otherTrace != null) {
            sb.append("other trace:\n").append(otherTrace).append("\n\n");
        }
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(sb.toString());
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
