/*
 * Reads a whole file into memory in one call; an IOException is passed on to the caller.
 */
package com.dortemex.prefetch.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

    public static byte[] getDataFromFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
