/*
 * Walks an asset tree with AssetManager.list and treats an entry with no children as a file.
 * copyFiles creates the folders and recurses into subfolders, while copyFile streams each file.
 * The first failure ends the whole walk with false and leaves the files already copied in place.
 * IOExceptions are logged through LogUtil, not thrown.
 */
package cn.DorteMex.ew.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an asset folder (or file) into a folder on disk.
 */
public class AssetsUtil {

    /**
     * Copies assetPath recursively into destDir; false when the asset is missing or a write fails.
     */
    public static boolean copyFiles(Context context, String assetPath, String destDir) {
        AssetManager assets = context.getAssets();
        try {
            String[] children = assets.list(assetPath);
            File dest = new File(destDir);
            // list gives no children both for a file and for a missing path; a missing path then
            // fails in assets.open.
            if (children == null || children.length == 0) {
                // a file: the target is destDir itself when it names a file, else destDir/name
                File target = destDir.endsWith(File.separator) ? new File(dest, new File(assetPath).getName()) : dest;
                return copyFile(assets, assetPath, target);
            }
            if (!dest.exists() && !dest.mkdirs()) {
                return false;
            }
            for (String child : children) {
                String childAsset = assetPath + "/" + child;
                String[] grand = assets.list(childAsset);
                // Example: for web holding a.js and img/b.png copied to /d, this writes /d/a.js,
                // then recurses into web/img with /d/img/ as destDir, which writes /d/img/b.png.
                boolean ok = grand != null && grand.length > 0
                        ? copyFiles(context, childAsset, new File(dest, child).getPath() + File.separator)
                        : copyFile(assets, childAsset, new File(dest, child));
                // One failed child stops the loop, so later siblings are not copied.
                if (!ok) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("AssetsUtil copyFiles " + assetPath + " " + e.getMessage());
            return false;
        }
    }

    private static boolean copyFile(AssetManager assets, String assetPath, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KB blocks; try-with-resources closes both streams on every path.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("AssetsUtil copyFile " + assetPath + " " + e.getMessage());
            return false;
        }
    }
}
