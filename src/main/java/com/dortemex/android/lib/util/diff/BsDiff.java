/*
 * Rebuilds a file from an old file and a patch through jbsdiff, then compares the result's MD5 hex
 * with the expected value.
 */
package com.dortemex.android.lib.util.diff;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import io.sigpipe.jbsdiff.Patch;

/**
 * Builds the new APK from the installed one and a bsdiff patch (through jbsdiff), and checks the
 * result against the MD5 the server gave.
 */
public class BsDiff {

    /**
     * @return true when the new file was written and its MD5 matches newMd5 (case ignored)
     */
    public boolean patch(String oldPath, String newPath, String patchPath, String newMd5) {
        // Both input files are read whole into memory before jbsdiff writes the result to newPath;
        // any failure, whether in I/O or in the patch, returns false.
        try (OutputStream out = new FileOutputStream(newPath)) {
            Patch.patch(Files.readAllBytes(new File(oldPath).toPath()),
                    Files.readAllBytes(new File(patchPath).toPath()), out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The expected value is trimmed and compared case-insensitively, so " ABC…" matches
        // "abc…"; a null expected value always gives false.
        return newMd5 != null && newMd5.trim().equalsIgnoreCase(md5(new File(newPath)));
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // BigInteger(1, …) reads the digest as a positive number, and %032x pads it to 32 hex
            // digits, so a digest starting 0x0A prints "0a…" without losing the leading zero.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
