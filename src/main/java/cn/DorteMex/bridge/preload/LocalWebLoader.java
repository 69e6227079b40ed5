/*
 * Static file helpers with no state: recursive delete, a streamed MD5 and a recursive
 * latest-modified time. Failures are absorbed: delete ignores files it cannot remove, the MD5 is
 * "", and a missing folder gives -1.
 */
package cn.DorteMex.bridge.preload;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File helpers for unpacked packages: removal, zip MD5 and the folder's change stamp.
 */
public class LocalWebLoader {

    /**
     * Deletes the folder (or file) at path with everything in it.
     */
    public static void clearFiles(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or an unreadable folder, and such a file is then
        // deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a folder can only be deleted once it is empty; a child
                // that cannot be deleted leaves its parent in place too.
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Lower-case hex MD5 of the file, or "" when it cannot be read.
     */
    public static String getFileMD5(File file) {
        // A folder or a missing file gives "" without opening anything.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Reads in 8 KB blocks, so large zips are hashed without loading them whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // %02x keeps leading zeros, so the result is always 32 characters; for example,
                // byte 0x0a gives "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The latest modification time of the folder and everything under it; -1 when it does not
     * exist, so a missing folder never matches a recorded stamp.
     */
    public static long getFolderLastModified(File folder) {
        if (folder == null || !folder.exists()) {
            return -1;
        }
        // The folder's own time counts too, so adding or removing a child, which updates the
        // folder's time, also moves the stamp.
        long last = folder.lastModified();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                // Example: a folder at 1000 with files at 1200 and 900 gives 1200. A child that
                // vanished during the scan gives -1, which never beats the folder's own time.
                last = Math.max(last, getFolderLastModified(child));
            }
        }
        return last;
    }
}
