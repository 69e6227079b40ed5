/*
 * Handles picture files: writing raw or Base64 bytes to a path after creating its folder, decoding
 * with power-of-two subsampling against a size limit, scaling and re-saving as JPEG, reading the
 * EXIF rotation, and encoding a file to Base64, optionally on ThreadPoolManager's pool.
 * decodeScaleImage chains createBitmapFromFile, Bitmap.createScaledBitmap and saveBitmap, so it
 * overwrites its own input file. savePictureByBase64 ends in createFileWithByte. Most failures
 * come back as false, null, 0 or "" instead of an exception.
 */
package com.dortemex.android.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import com.dortemex.android.lib.util.manager.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Pictures on disk: writing camera bytes, reading them back (scaled), rotation and Base64.
 */
public class BitmapUtil {

    /**
     * Receives the text from picFileToBase64InWorkerThread on the pool's thread, not on the main
     * thread.
     */
    public interface Base64Callback {
        void onResult(String base64);
    }

    /**
     * Writes the bytes (a JPEG from the camera) to the path, making its folder.
     */
    public static boolean createFileWithByte(byte[] bytes, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // mkdirs' result is ignored; a folder that cannot be made surfaces as the IOException from
        // FileOutputStream and a false result.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file at the path is replaced, not appended to.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Bitmap fileToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Only the picture's size (outWidth/outHeight); the pixels are not read.
     */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Reads the picture so that its longer side is at most maxSize (by powers of two).
     */
    public static Bitmap createBitmapFromFile(String path, int maxSize) {
        BitmapFactory.Options options = getBitmapOptions(path);
        int sample = 1;
        // Doubles the sample while one more halving still leaves the longer side at or above
        // maxSize, using integer division. 4000 px with maxSize 1000 goes 1 -> 2 -> 4, giving 1000
        // px. 3999 px stops at 2, because 3999/4 = 999, giving about 2000 px.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        // Switched back off so the second decode reads the pixels, reusing the same Options with
        // the chosen sample.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the picture at path to width x height and writes it back to the same file.
     */
    public static Bitmap decodeScaleImage(String path, int width, int height) {
        // The longer target side is the decode limit, so subsampling keeps at least that many
        // pixels on the longer side when the picture has them, before the exact scale.
        Bitmap source = createBitmapFromFile(path, Math.max(width, height));
        if (source == null) {
            return null;
        }
        // Width and height are used as given; the aspect ratio is not kept.
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // The file is overwritten as JPEG at quality 100, whatever its earlier format. A failed
        // save is ignored, and the scaled bitmap is still returned.
        saveBitmap(scaled, path);
        return scaled;
    }

    /**
     * The rotation (0, 90, 180, 270) the picture's EXIF asks for.
     */
    public static int getBitmapDegree(String path) {
        try {
            // Mirrored orientations, a missing tag and an unreadable file all end as 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // True only when the JPEG was written at quality 100.
        return saveBitmapToJpeg(bitmap, path, 100) != null;
    }

    /**
     * @return the path written, or null when it could not be written
     */
    public static String saveBitmapToJpeg(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returning false also gives null, although FileOutputStream has already
            // created or truncated the file.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? path : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file's bytes as Base64 (no line breaks); "" when it cannot be read.
     */
    public static String picFileToBase64(String path) {
        try {
            // The whole file is read into memory before encoding. NO_WRAP keeps the result on one
            // line.
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void picFileToBase64InWorkerThread(String path, Base64Callback callback) {
        // The callback runs on the pool thread, so UI work in it must be posted to the main
        // thread.
        ThreadPoolManager.getInstance().execute(() -> callback.onResult(picFileToBase64(path)));
    }

    /**
     * Writes a Base64 picture (a data: URL's "...;base64," head is skipped) to the path.
     */
    public static boolean savePictureByBase64(String path, String base64) {
        try {
            // With no comma, indexOf gives -1 and the +1 makes the substring start at 0, so the
            // whole text is decoded. For "data:image/png;base64,<data>" only "<data>" is decoded.
            // Malformed Base64 throws IllegalArgumentException, which gives false.
            return createFileWithByte(Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT), path);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
