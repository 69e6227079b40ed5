/*
 * Shrinks an image file so that its longest side is at most MAX_SIDE. It decodes at a power-of-two
 * sample size, then scales and rotates by the EXIF orientation in one createBitmap, and writes a
 * JPEG at QUALITY. A second entry point scales an in-memory bitmap into a box and writes it to a
 * temporary file. Failures, out-of-memory included, come back through the callback with a reason
 * instead of being thrown.
 */
package com.dortemex.android.lib.picture.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shrinks photos before upload: a JPEG whose longest side is at most {@link #MAX_SIDE}, turned upright.
 * The work runs on the calling thread and the callback is called before compress returns.
 */
public class PicCompressUtil {

    /**
     * The longest side of the output, in pixels.
     */
    static final int MAX_SIDE = 1920;
    static final int QUALITY = 80;

    /**
     * @see #compress(String, String, CompressCallBack)
     */
    public interface CompressCallBack {
        /**
         * @param destPicPath the compressed file when success, otherwise why it failed
         */
        void OnResult(boolean success, String destPicPath);
    }

    /**
     * Compresses a picture file into destPath, as the path form does; it decodes as ARGB_8888
     * (BitmapFactory's default), the config the callers ask for.
     */
    public static void compress(Bitmap.Config config, File src, String destPath, CompressCallBack callBack) {
        // A null file becomes a null path, which the path form reports as missing.
        compress(src == null ? null : src.getPath(), destPath, callBack);
    }

    /**
     * Compresses the picture at srcPath into destPath (the same path replaces the picture).
     */
    public static void compress(String srcPath, String destPath, CompressCallBack callBack) {
        try {
            // A missing path or a non-regular file fails before any decoding.
            if (TextUtils.isEmpty(srcPath) || !new File(srcPath).isFile()) {
                callBack.OnResult(false, "图片不存在");
                return;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the header, so outWidth and outHeight are filled without allocating
            // pixels.
            bounds.inJustDecodeBounds = true;
            decode(srcPath, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                callBack.OnResult(false, "图片无法解析");
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            // Doubles the sample size while the halved side would still be at least MAX_SIDE. For
            // a longest side of 8000, 4000 and 2000 pass and 1000 fails, so inSampleSize ends at 4
            // and the decode is about 2000 px.
            while (longest / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(srcPath, options);
            if (bitmap == null) {
                callBack.OnResult(false, "图片无法解析");
                return;
            }
            Matrix matrix = new Matrix();
            // Finishes the fit exactly: the 2000 px decode above gets 1920 / 2000 = 0.96. An image
            // already within MAX_SIDE keeps a scale of 1.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);
            // The rotation is posted after the scale, so a 90 or 270 turn swaps the output's width
            // and height.
            matrix.postRotate(rotationOf(srcPath));
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            save(result, destPath);
            // createBitmap can return the source itself when the matrix changes nothing, so only a
            // distinct result is recycled here.
            if (result != bitmap) {
                result.recycle();
            }
            bitmap.recycle();
            callBack.OnResult(true, destPath);
        } catch (Exception | OutOfMemoryError e) {
            // Catching OutOfMemoryError too means a very large image reports failure instead of
            // propagating.
            callBack.OnResult(false, "压缩失败:" + e.getMessage());
        }
    }

    /**
     * Makes a thumbnail of the bitmap that fits in width x height and saves it to a temporary file.
     */
    public static void compress(Bitmap.Config config, Bitmap bitmap, int width, int height, CompressCallBack callBack) {
        try {
            if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
                callBack.OnResult(false, "图片无效");
                return;
            }
            // Fits the bitmap inside the box while keeping its aspect ratio, and may enlarge it.
            // For example, 400x200 into 100x100 gives min(0.25, 0.5) = 0.25, so the result is
            // 100x50.
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            // At least 1 px in each direction, since createScaledBitmap needs positive sizes.
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, w, h, true);
            // Converts only when a config is given and differs; with a null config the scaled
            // bitmap keeps its own.
            if (config != null && thumbnail.getConfig() != config) {
                Bitmap converted = thumbnail.copy(config, false);
                // createScaledBitmap can return the caller's bitmap unchanged, so that bitmap is
                // never recycled here.
                if (thumbnail != bitmap) {
                    thumbnail.recycle();
                }
                thumbnail = converted;
            }
            // Each call gets a new uniquely named file; save writes its .tmp sibling and renames
            // it over this file.
            File file = File.createTempFile("thumb_", ".jpg");
            save(thumbnail, file.getAbsolutePath());
            if (thumbnail != bitmap) {
                thumbnail.recycle();
            }
            callBack.OnResult(true, file.getAbsolutePath());
        } catch (Exception | OutOfMemoryError e) {
            callBack.OnResult(false, "压缩失败:" + e.getMessage());
        }
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            // With inJustDecodeBounds set, this returns null and only fills in the options.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static int rotationOf(String path) {
        try {
            // Only the three plain rotations are mapped. Any other orientation value, or a file
            // that can't be read, gives 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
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

    /** writes through a temporary file, so destPath may be the source */
    private static void save(Bitmap bitmap, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getAbsoluteFile().getParentFile();
        // Creates missing parent folders; if that fails, nothing is written.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Encodes beside the destination and then renames, so a failed encode leaves an existing
        // destPath as it was.
        File tmp = new File(dest.getAbsolutePath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("encode failed");
            }
        }
        // When the rename fails, the temporary file is removed and the IOException reaches the
        // caller's catch.
        if (!tmp.renameTo(dest)) {
            tmp.delete();
            throw new IOException("cannot write " + destPath);
        }
    }
}
