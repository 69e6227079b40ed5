/*
 * Reads a whole asset into a string through a 4 KB buffer and closes both streams. Any failure,
 * including a missing file, yields an empty string, which looks the same as an empty asset.
 */
package com.dortemex.rn.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetsUtil {

    /**
     * The text of an asset file (UTF-8), or "" when it can't be read.
     */
    public static String getFromAssets(String fileName, AssetManager assets) {
        try (InputStream in = assets.open(fileName); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
