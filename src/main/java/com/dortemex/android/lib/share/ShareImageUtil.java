/*
 * Caches share images as JPEG files in the app's external cache directory and turns them back into
 * paths or bitmaps. Each source maps to a file name: a base64 string, a Bitmap object or a URL
 * uses its hashCode, and a resource uses its id, followed by ".jpg", or "_hd.jpg" for full-size
 * URL downloads. The save methods write on a new background thread and skip work when the file
 * already exists. The path and bitmap getters compute the same name synchronously, so a caller can
 * get a path before the file has been written. Empty input or an unavailable cache directory makes
 * each entry point return null or do nothing.
 */
package com.dortemex.android.lib.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareImageUtil {
    /**
     * Adds a trailing separator so callers can append a file name directly; returns null when
     * getExternalCacheDir has no directory to give.
     */
    private static String getSharePath(Context context) {
        File f = context.getApplicationContext().getExternalCacheDir();
        if (f != null) {
            return f.getAbsolutePath() + File.separator;
        } else {
            return null;
        }
    }

    /**
     * 获取把base64字符串保存到本地的文件路径
     */
    public static String getLocalPathFromBase64(Context context, String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String path = getSharePath(context);
        if (TextUtils.isEmpty(path)) {
            return null; // sd卡不可用
        }

        // Example: a string whose hashCode is -12345 resolves to <cache>/-12345.jpg, keeping the
        // minus sign. The whole string is hashed, including any data-URI prefix, matching the name
        // saveBase64ImageToLocal writes.
        return path + base64.hashCode() + ".jpg";
    }

    /**
     * 获取Bitmap对象
     */
    public static Bitmap getBitmapFromBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // base64ToBitmap strips a data-URI prefix and returns null when decoding fails.
        return base64ToBitmap(base64);
    }

    /**
     * 获取ByteArray对象
     */
    public static byte[] getByteArrayFromBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        if (base64.contains("base64,")) { // 去掉 "data:..." 前缀，例如 data:image/jpeg;base64,iVBORw0K GgoAAAAN...
            base64 = base64.substring(base64.indexOf(",") + 1);
        }
        // Unlike base64ToBitmap, nothing is caught here, so an IllegalArgumentException from
        // Base64.decode on malformed input reaches the caller.
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * base64转换成本地文件并保存到本地
     */
    public static void saveBase64ImageToLocal(final Context context, final String base64) {
        if (TextUtils.isEmpty(base64)) {
            return;
        }
        final String sharePath = getSharePath(context);
        if (TextUtils.isEmpty(sharePath)) {
            return;
        }
        final File PATH_SHARE = new File(sharePath);
        // Directory creation, decoding and the JPEG write all run on this new thread, so the
        // method returns before the file exists.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // 图片文件的路径
                if (!PATH_SHARE.exists()) {
                    boolean result = PATH_SHARE.mkdirs();
                    Log.e("SHOPCO_MERCHANT", "创建PATH_SHARE " + result);
                }

                File file = new File(sharePath + base64.hashCode() + ".jpg");
                // An existing file counts as already cached, so repeat calls with the same string
                // skip decoding entirely.
                if (file.exists()) {
                    return;
                }

                try {
                    boolean result = file.createNewFile();
                    if (result) {
                        file = new File(sharePath + base64.hashCode() + ".jpg");
                    }
                } catch (IOException e) {
                    Log.e("SHOPCO_MERCHANT", "saveBase64ImageToLocal >>>> " + e.getMessage());
                }

                Bitmap bitmap = base64ToBitmap(base64);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    if (bitmap != null) {
                        // Quality 100 is the highest JPEG quality Bitmap.compress accepts; the
                        // boolean result is not checked here.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Flush and close sit in finally so the file descriptor is released even if
                    // compress throws.
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 把一个Base64的String转成Bitmap对象
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        if (base64.contains("base64,")) { // 去掉 "data:..." 前缀，例如 data:image/jpeg;base64,iVBORw0K GgoAAAAN...
            base64 = base64.substring(base64.indexOf(",") + 1);
        }
        Bitmap bitmap = null;
        try {
            // Any exception from decoding is logged and yields null; BitmapFactory also returns
            // null for bytes it cannot decode as an image.
            byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            Log.e("SHOPCO_MERCHANT", "stringToBitmap >>>> " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * 将Bitmap保存成本地图片
     *
     * @param context 上下文参数
     * @param bitmap  要保存的图片
     */
    public static void saveBitmapImageToLocal(final Context context, final Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        final String sharePath = getSharePath(context);
        if (TextUtils.isEmpty(sharePath)) {
            return;
        }
        // Follows the same steps as saveBase64ImageToLocal, keyed on the bitmap's hashCode, so
        // getLocalPathFromBitmap resolves the same name for the same object.
        new Thread() {
            @Override
            public void run() {
                super.run();
                File PATH_SHARE = new File(sharePath);
                if (!PATH_SHARE.exists()) {
                    boolean result = PATH_SHARE.mkdirs();
                    Log.e("SHOPCO_MERCHANT", "创建PATH_SHARE " + result);
                }

                File file = new File(sharePath + bitmap.hashCode() + ".jpg");
                if (file.exists()) {
                    return;
                }

                try {
                    boolean result = file.createNewFile();
                    if (result) {
                        file = new File(sharePath + bitmap.hashCode() + ".jpg");
                    }
                } catch (IOException e) {
                    Log.e("SHOPCO_MERCHANT", "saveBitmapImageToLocal >>>> " + e.getMessage());
                }

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // The caller's bitmap is only compressed, not recycled, so it stays usable
                    // after this thread finishes.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 获取Bitmap对应的本地路径
     */
    public static String getLocalPathFromBitmap(Context context, Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        String path = getSharePath(context);
        if (TextUtils.isEmpty(path)) {
            return null; // sd卡不可用
        }
        // Mirrors the name saveBitmapImageToLocal writes; the file may not exist yet because that
        // save runs asynchronously.
        return path + bitmap.hashCode() + ".jpg";
    }

    /**
     * 通过本地路径加载本地图片
     *
     * @param filePath 本地路径
     * @param compress 加载压缩图还是原图
     */
    public static Bitmap getBitmapFromPath(Context context, String filePath, boolean compress) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // Any string starting with "http", which also covers "https", counts as a URL. It is never
        // downloaded here, only looked up in the cache that saveUrlImageToLocal fills.
        if (filePath.startsWith("http") || filePath.startsWith("https")) { // 网络地址
            String localPath = getSharePath(context);
            if (TextUtils.isEmpty(localPath)) {
                return null; // sd卡不可用
            }
            // Uses the same suffix as saveUrlImageToLocal: "<hash>.jpg" for the small variant and
            // "<hash>_hd.jpg" for the full image.
            if (compress) {
                localPath = localPath + filePath.hashCode() + ".jpg";
            } else {
                localPath = localPath + filePath.hashCode() + "_hd.jpg";
            }
            File file = new File(localPath);
            if (!file.exists()) { // 本地文件不存在
                return null;
            }
            return BitmapFactory.decodeFile(localPath);
        } else { // 本地地址
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }
            // BitmapFactory.decodeFile loads the file at full size and returns null for a file it
            // cannot decode.
            return BitmapFactory.decodeFile(filePath);
        }
    }

    /**
     * 加载网络图片并保存到本地
     *
     * @param imageUrl 网络图片地址
     * @param compress 需要保存压缩图还是原图
     */
    public static void saveUrlImageToLocal(final Context context, final String imageUrl, final boolean compress) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Unlike the other savers, this one resolves the cache directory inside the thread, so
        // when no directory is available the thread just ends.
        new Thread() {
            @Override
            public void run() {
                try {
                    String sharePath = getSharePath(context);
                    if (TextUtils.isEmpty(sharePath)) {
                        return;
                    }
                    File PATH_SHARE = new File(sharePath);
                    if (!PATH_SHARE.exists()) {
                        boolean result = PATH_SHARE.mkdirs();
                        Log.e("SHOPCO_MERCHANT", "创建PATH_SHARE >>>> " + result);
                    }

                    File file;
                    if (compress) {
                        file = new File(sharePath + imageUrl.hashCode() + ".jpg");
                    } else {
                        file = new File(sharePath + imageUrl.hashCode() + "_hd.jpg");
                    }
                    if (file.exists()) {
                        return;
                    }

                    // The empty file is created before the download. The saved flag below deletes
                    // it on any failure, so a later call does not take it for a cached image.
                    boolean result = file.createNewFile();
                    if (result) {
                        if (compress) {
                            file = new File(sharePath + imageUrl.hashCode() + ".jpg");
                        } else {
                            file = new File(sharePath + imageUrl.hashCode() + "_hd.jpg");
                        }
                    }

                    FileOutputStream out = null;
                    boolean saved = false;
                    try {
                        URL netUrl;
                        // With compress set, the rewritten small-image URL is downloaded, but the
                        // file name still hashes the original imageUrl, so lookups by the original
                        // URL find it.
                        if (compress) {
                            netUrl = new URL(getSmallImageUrl(imageUrl));
                        } else {
                            netUrl = new URL(imageUrl);
                        }
                        HttpURLConnection conn = (HttpURLConnection) netUrl.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();

                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        out = new FileOutputStream(file);
                        if (bitmap != null) {
                            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            // Recycled right after writing because this bitmap belongs to this
                            // thread and is never returned.
                            bitmap.recycle();
                        }
                    } catch (Exception e) {
                        Log.e("SHOPCO_MERCHANT", "Exception >>>> " + e.getMessage());
                    } finally {
                        try {
                            if (out != null) {
                                out.flush();
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // saved stays false when connecting, decoding or compressing fails or compress
                    // returns false. Deleting the file keeps the exists() check above from
                    // skipping a retry.
                    if (!saved) {
                        file.delete();
                    }
                } catch (IOException e) {
                    Log.e("SHOPCO_MERCHANT", "IOException >>>> " + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * 构建一个压缩url
     */
    private static String getSmallImageUrl(String imageUrl) {
        // A URL that already contains "imageView2/" on a host other than the excluded CDN domain
        // is returned unchanged.
        if (imageUrl.contains("imageView2/") && !imageUrl.contains(".qiniucdn.com")) { // 七牛
            return imageUrl;
        } else if (imageUrl.contains("image.shopco.example") || imageUrl.contains(".alikunlun.com") || imageUrl.matches(".*img\\d\\.shopco\\.example.*")) {
            return imageUrl + "@100w_100h_100q.webp";
        } else {
            return imageUrl;
        }
    }

    /**
     * 获取路径对应的本地路径
     */
    public static String getLocalPathFromPath(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        String path = getSharePath(context);
        if (TextUtils.isEmpty(path)) {
            return null; // sd卡不可用
        }

        // A network path maps to the "<hash>.jpg" name that saveUrlImageToLocal writes when
        // compress is true. A local path is returned as given, without checking that it exists.
        if (imagePath.startsWith("http") || imagePath.startsWith("https")) { // 网络地址
            return path + imagePath.hashCode() + ".jpg";
        } else { // 本地地址
            return imagePath;
        }
    }

    /**
     * 来自drawable或raw中的图片保存到本地
     */
    public static void saveResImageToLocal(Context context, int res) {
        // -1 stands for no resource. The id itself forms the file name: an id of 2131165300 caches
        // as <cache>/2131165300.jpg.
        if (-1 == res) {
            return;
        }
        final Context mContext = context;
        final String sharePath = getSharePath(context);
        if (TextUtils.isEmpty(sharePath)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                File PATH_SHARE = new File(sharePath);
                if (!PATH_SHARE.exists()) {
                    boolean result = PATH_SHARE.mkdirs();
                    Log.e("SHOPCO_MERCHANT", "创建PATH_SHARE " + result);
                }

                File file = new File(sharePath + res + ".jpg");
                if (file.exists()) {
                    return;
                }

                try {
                    boolean result = file.createNewFile();
                    if (result) {
                        file = new File(sharePath + res + ".jpg");
                    }
                } catch (IOException e) {
                    Log.e("SHOPCO_MERCHANT", "saveResImageToLocal >>>> " + e.getMessage());
                }

                // decodeResource returns null for a resource it cannot decode as a bitmap, and
                // then nothing is compressed into the opened file.
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), res);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 从Res中获取Bitmap
     */
    public static Bitmap getBitmapFromResId(Context context, int res) {
        if (-1 == res) {
            return null;
        }
        String sharePath = getSharePath(context);
        if (TextUtils.isEmpty(sharePath)) {
            return null; // sd卡不可用
        }
        // Reads the cached JPEG that saveResImageToLocal wrote, not the resource, so it returns
        // null until that save has finished.
        File file = new File(sharePath + res + ".jpg");
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(sharePath + res + ".jpg");
    }

    /**
     * 从Res获取Bitmap的位置
     */
    public static String getLocalPathFromResId(Context context, int res) {
        if (-1 == res) {
            return null;
        }
        String path = getSharePath(context);
        if (TextUtils.isEmpty(path)) {
            return null; // sd卡不可用
        }
        return path + res + ".jpg";
    }

    /**
     * An instance method, unlike the rest of the class; it ignores context and returns the input
     * only when it is a network address.
     */
    public String getImageUrlFromPath(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        if (imagePath.startsWith("http") || imagePath.startsWith("https")) { // 网络地址
            return imagePath;
        } else { // 本地地址
            return null;
        }
    }

    public String getImageUrlFromBitmap(Context context, Bitmap bitmap) {
        return null;
    }

    public String getImageUrlFromBase64(Context context, String base64) {
        return null;
    }

    /**
     * 获取应用程序的ICON
     */
    public static Bitmap getApplicationIconBitmap(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            // The inner catch handles only NameNotFoundException. The outer catch turns any other
            // failure, from the icon lookup or the conversion, into a null result.
            try {
                packageManager = context.getApplicationContext().getPackageManager();
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                applicationInfo = null;
            }

            Drawable applicationIcon = packageManager.getApplicationIcon(applicationInfo);
            return drawableToBitmap(applicationIcon);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drawable转换成Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        try {
            // ARGB_8888 keeps alpha for drawables that are not opaque, and opaque ones use
            // RGB_565. A drawable without an intrinsic size reports -1, so createBitmap throws,
            // and the catch below returns null.
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // White is painted first so transparent icon pixels come out white rather than black
            // when the bitmap is later saved as JPEG, which has no alpha.
            canvas.drawColor(Color.WHITE);
            // Bounds must be set before draw, or the drawable paints into whatever bounds it
            // currently has, possibly empty ones.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
