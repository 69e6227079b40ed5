/*
 * mergeBiff checks that both folders exist, then walks the installed package recursively. Each
 * file the diff folder lacks is copied into it. Files already present in the diff folder are never
 * overwritten, so the changed files win.
 */
package cn.DorteMex.bridge.util;

import android.text.TextUtils;

import cn.DorteMex.ew.arch.EWSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds a full package from a diff package: the unpacked diff holds only the changed files, so
 * every file of the installed package that the diff does not replace is copied in beside them.
 */
public class BiffUtils {

    /**
     * @param name      package name (its installed folder is the SDK's ew dir + name)
     * @param patchPath folder the diff package was unpacked into; it becomes the full package
     * @return false when the installed package or the diff is missing or a copy fails
     */
    public static boolean mergeBiff(String name, String patchPath) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(patchPath)) {
            return false;
        }
        // Plain concatenation, so the SDK's ew dir must end with a separator.
        File installed = new File(EWSDK.getInstance().getEwDir() + name);
        File patch = new File(patchPath);
        // Both must already be folders, because nothing is created at the top level.
        if (!installed.isDirectory() || !patch.isDirectory()) {
            return false;
        }
        return copyMissing(installed, patch);
    }

    private static boolean copyMissing(File from, File to) {
        File[] children = from.listFiles();
        // listFiles gives null for a folder it cannot list. That counts as nothing to copy, not as
        // a failure.
        if (children == null) {
            return true;
        }
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                // A subfolder is created only when missing, then walked even if the diff already
                // had it, so its missing files are filled in too.
                if (!target.exists() && !target.mkdirs()) {
                    return false;
                }
                if (!copyMissing(child, target)) {
                    // The first failure stops the walk. Files copied so far stay, so a false
                    // result can leave a partly merged folder.
                    return false;
                }
            } else if (!target.exists() && !copy(child, target)) {
                return false;
            }
        }
        return true;
    }

    private static boolean copy(File from, File to) {
        // try-with-resources closes both streams on every path.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
