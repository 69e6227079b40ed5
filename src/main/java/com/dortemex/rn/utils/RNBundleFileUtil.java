/*
 * Checks a bundle path either inside the APK assets, by trying to open it, or on the file system.
 * bundleName appears only in the debug log.
 */
package com.dortemex.rn.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

public class RNBundleFileUtil {

    /**
     * Whether a bundle exists: a path starting with "assets" is looked up in the app's assets
     * (needs a context), any other path on disk.
     */
    public static boolean fileExits(Context context, String path, String bundleName) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("assets")) {
            if (context == null) {
                return false;
            }
            String assetPath = path.replaceFirst("^assets:/*", "").replaceFirst("^assets/", "");
            try (InputStream ignored = context.getAssets().open(assetPath)) {
                return true;
            } catch (Exception e) {
                RNLogUtils.d("bundle " + bundleName + " not in assets: " + assetPath);
                return false;
            }
        }
        return new File(path).exists();
    }
}
