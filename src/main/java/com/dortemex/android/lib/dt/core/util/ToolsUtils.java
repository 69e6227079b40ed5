/*
 * Hashing and zipping helpers: sign builds the report signature, and zip packs a single file.
 */
package com.dortemex.android.lib.dt.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ToolsUtils {

    private ToolsUtils() {
    }

    /** Report signature: lowercase hex MD5 of the UTF-8 text. */
    public static String sign(String text) {
        try {
            // MD5 always yields 16 bytes, so the result is 32 hex characters; if the algorithm is
            // unavailable the result is "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into a value from 0 to 255, so -1 prints
                // as the two digits "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Writes a zip at outPath holding the file under its own name. */
    public static void zip(String outPath, File file) throws IOException {
        // An existing file at outPath is overwritten, and both streams close even when reading
        // fails; the archive holds exactly one entry.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outPath));
             InputStream in = new FileInputStream(file)) {
            out.putNextEntry(new ZipEntry(file.getName()));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.closeEntry();
        }
    }
}
