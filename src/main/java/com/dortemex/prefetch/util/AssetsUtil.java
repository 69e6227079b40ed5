/*
 * Reads a whole Android asset into a string through a 4 KB buffer, decoding as UTF-8 only once all
 * bytes are in, so a character split across two reads stays whole.
 */
package com.dortemex.prefetch.util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtil {

    /**
     * @return the asset's text (UTF-8), or "" when it can't be read
     */
    public static String getFromAssets(String fileName, AssetManager assetManager) {
        if (fileName == null || assetManager == null) {
            return "";
        }
        try (InputStream in = assetManager.open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
