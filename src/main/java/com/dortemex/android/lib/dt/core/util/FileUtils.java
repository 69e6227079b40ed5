/*
 * Writes whole text files for the SDK.
 */
package com.dortemex.android.lib.dt.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class FileUtils {

    private FileUtils() {
    }

    /** Replaces the file's content with the text (UTF-8). */
    public static void writeFile(File file, String content) throws IOException {
        // Opened with append set to false, so an existing file is truncated first and a missing
        // one is created; an IOException goes to the caller.
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
