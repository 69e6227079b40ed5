/*
 * Captures the part of the window covered by a given view as a bitmap, writes it as JPEG, and
 * turns a Uri into a file path. The synchronous saveImage and getbitmap crop the decor view's
 * drawing cache at the view's window position and size. The callback form of saveImage uses that
 * cache, or a PixelCopy capture when the cache is null, and hands the bitmap to doSaveImage.
 * doSaveImage crops on the calling thread, compresses on a ThreadPoolManager worker and reports
 * the result on the UI thread. After the result is reported, the decor view's drawing cache is
 * destroyed.
 */
package com.dortemex.android.platform.takephoto.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.PixelCopy;
import android.view.View;

import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CameraUtil {
    /**
     * Returns true only when the cropped region was written at JPEG quality 100. For example, a
     * 1080x600 view at window position (0, 200) takes rows 200 to 799 of the decor bitmap.
     */
    public static boolean saveImage(Activity activity, String imgPath, View view) {
        View viewRoot = activity.getWindow().getDecorView();
        viewRoot.setDrawingCacheEnabled(true);
        viewRoot.buildDrawingCache();
        Bitmap bitmap = viewRoot.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // 获取view在窗口的位置
        int[] location = new int[2];
        view.getLocationInWindow(location);

        LogUtil.e("CameraUtil saveImage  path = " + imgPath);
        try {
            // Throws IllegalArgumentException for a zero size or a region past the bitmap edge. A
            // null cache gives a NullPointerException, which falls to the generic catch.
            bitmap = Bitmap.createBitmap(bitmap, location[0], location[1], view.getWidth(), view.getHeight());
            FileOutputStream fos = new FileOutputStream(imgPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            bitmap.recycle();
            viewRoot.destroyDrawingCache();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.e("生成预览图片失败：" + e);
        } catch (IllegalArgumentException e) {
            LogUtil.e("width is <= 0, or height is <= 0");
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            try {
                activity.getWindow().getDecorView().destroyDrawingCache();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LogUtil.e("Exception：" + e);
        }
        return false;
    }

    /**
     * Runs on the UI thread. The result reaches the callback later, either from the PixelCopy
     * handler or through runOnUiThread, so the caller must not expect it before this method
     * returns.
     */
    public static void saveImage(Activity activity,
                                 String imgPath, View view,
                                 ISaveImageCallback saveImageResult) {
        View rootView = activity.getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();
        LogUtil.e("CameraUtil saveImage  view.isShown() " + rootView.isShown() + "bitmap = " + bitmap);
        // 没有绘制缓存时改用 PixelCopy 获取
        if (bitmap == null) {
            // The PixelCopy result may be null (copy failed or API below O). In that case
            // createBitmap in doSaveImage fails and the callback receives false.
            getBitmapFromViewWithPixelCopy(activity, rootView, bitmap1 -> {
                LogUtil.e("CameraUtil saveImage  getBitmapFromView  bitmap 是否为null" + (bitmap1 == null));
                doSaveImage(activity, imgPath, view, bitmap1, success -> {
                    if (saveImageResult != null) {
                        saveImageResult.saveImageResult(success);
                    }
                    // Runs after the result is delivered, so the cache is released only once the
                    // save attempt has finished.
                    rootView.destroyDrawingCache();
                });
            });
        } else {
            doSaveImage(activity, imgPath, view, bitmap, success -> {
                if (saveImageResult != null) {
                    saveImageResult.saveImageResult(success);
                }
                rootView.destroyDrawingCache();
            });
        }
    }

    /**
     * Source bitmap ownership passes to this method: it is recycled on every path that creates the
     * crop or fails. Delivery happens on the UI thread, ahead of that recycle.
     */
    private static void doSaveImage(Activity activity,
                                    String imgPath, View view, Bitmap bitmap,
                                    ISaveImageCallback saveImageResult) {
        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // 获取view在窗口的位置
        int[] location = new int[2];
        view.getLocationInWindow(location);
        LogUtil.e("CameraUtil saveImage  path = " + imgPath);
        try {
            // The crop is taken here, before the hand-off, so the worker only touches its own
            // copy.
            Bitmap rawBitmap = Bitmap.createBitmap(bitmap, location[0], location[1], view.getWidth(), view.getHeight());
            // File I/O runs off the UI thread. Each outcome is posted back with runOnUiThread,
            // because callers tie view work to the callback.
            ThreadPoolManager.getInstance().execute(() -> {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imgPath);
                    rawBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    if (saveImageResult != null) {
                        activity.runOnUiThread(() -> {
                            saveImageResult.saveImageResult(true);
                        });
                    }
                } catch (Exception e) {
                    if (e instanceof FileNotFoundException) {
                        LogUtil.e("生成预览图片失败：" + e);
                    }
                    e.printStackTrace();
                    if (saveImageResult != null) {
                        activity.runOnUiThread(() -> {
                            saveImageResult.saveImageResult(false);
                        });
                    }
                } finally {
                    if (rawBitmap != null && !rawBitmap.isRecycled()) {
                        rawBitmap.recycle();
                    }
                    // Posted after the result post, so on the UI queue the callback runs first and
                    // the source bitmap is recycled afterwards.
                    activity.runOnUiThread(() -> {
                        bitmap.recycle();
                    });
                }
            });
        } catch (Exception e) {
            // Both cases report false. The IllegalArgumentException message covers bad sizes and
            // regions; other exceptions, such as a null source, are printed instead.
            if (e instanceof IllegalArgumentException) {
                LogUtil.e("width is <= 0, or height is <= 0");
            } else {
                e.printStackTrace();
                LogUtil.e("Exception：" + e);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (saveImageResult != null) {
                activity.runOnUiThread(() -> {
                    saveImageResult.saveImageResult(false);
                });
            }
        }
    }

    /**
     * Allocates an ARGB_8888 bitmap the size of the view and asks PixelCopy to copy the matching
     * window rectangle. A zero width or height makes createBitmap throw here, before any callback.
     */
    private static void getBitmapFromViewWithPixelCopy(Activity activity, View view,
                                                       final IBitmapResultCallback bitmapResultCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // 获取 view 在窗口中的位置
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            int width= view.getWidth();
            int height= view.getHeight();
            // Example: a decor view at (0, 0) sized 1080x2340 copies Rect(0, 0, 1080, 2340). The
            // result is delivered on the main looper.
            PixelCopy.request(activity.getWindow(), new Rect(x, y, x + width, y + height), bitmap,
                    copyResult -> {
                        if (copyResult == PixelCopy.SUCCESS) {
                            // 请求成功
                            LogUtil.e("copyResult == " + copyResult + "回调结果PixelCopy.request bitmap 返回成功");
                            if (bitmapResultCallback != null) {
                                bitmapResultCallback.result(bitmap);
                            }
                        } else {
                            LogUtil.e("copyResult == " + copyResult + "回调结果PixelCopy.request bitmap == null");
                            if (bitmapResultCallback != null) {
                                bitmapResultCallback.result(null);
                            }
                        }
                    }, new Handler(Looper.getMainLooper()));
        } else {
            // Below API 26 the callback gets null at once, so the caller's null handling decides
            // the outcome.
            if (bitmapResultCallback != null) {
                LogUtil.e("Build.VERSION.SDK_INT < Build.VERSION_CODES.O PixelCopy. 不能使用");
                bitmapResultCallback.result(null);
            }
        }
    }

    /**
     * Same PixelCopy capture as above on API 26 and later. Below that it returns the view's own
     * drawing cache synchronously, without cropping to a position.
     */
    private static void getBitmapFromView(Activity activity, View view, final IBitmapResultCallback bitmapResultCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            // 获取 view 在窗口中的位置
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            int width= view.getWidth();
            int height= view.getHeight();
            PixelCopy.request(activity.getWindow(), new Rect(x, y, x + width, y + height), bitmap,
                    copyResult -> {
                        if (copyResult == PixelCopy.SUCCESS) {
                            // 请求成功
                            LogUtil.e("copyResult == " + copyResult + "回调结果PixelCopy.request bitmap 返回成功");
                            if (bitmapResultCallback != null) {
                                bitmapResultCallback.result(bitmap);
                            }
                        } else {
                            LogUtil.e("copyResult == " + copyResult + "回调结果PixelCopy.request bitmap == null");
                            if (bitmapResultCallback != null) {
                                bitmapResultCallback.result(null);
                            }
                        }
                    }, new Handler(Looper.getMainLooper()));
        } else {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            if (bitmapResultCallback != null) {
                bitmapResultCallback.result(bitmap);
            }
        }
    }

    /**
     * @param view 需要截取区域的view
     * @return 获取 view 的截图
     */
    public static Bitmap getbitmap(Activity activity, View view) {
        View viewRoot = activity.getWindow().getDecorView();
        viewRoot.setDrawingCacheEnabled(true);
        viewRoot.buildDrawingCache();
        Bitmap bitmap = viewRoot.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // 获取view在窗口的位置
        int[] location = new int[2];
        view.getLocationInWindow(location);

        try {
            bitmap = Bitmap.createBitmap(bitmap, location[0], location[1], view.getWidth(), view.getHeight());
            viewRoot.destroyDrawingCache();
            return bitmap;
        } catch (IllegalArgumentException e) {
            LogUtil.e("width is <= 0, or height is <= 0");
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            try {
                activity.getWindow().getDecorView().destroyDrawingCache();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LogUtil.e("Exception：" + e);
        }
        return null;
    }

    /**
     * Returns the path for null-scheme and file URIs as given. Content URIs are looked up through
     * the MediaStore DATA column. Any other scheme, or a missing column or row, yields null.
     */
    public static String getAbsolutePath(final Context context, final Uri uri) {
        String path = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            final String[] projection = {MediaStore.MediaColumns.DATA};
            final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                final int column_index = cursor.getColumnIndex(projection[0]);
                // getColumnIndex returns -1 when the provider has no such column, and moveToFirst
                // is false for an empty result, so either leaves path null.
                if (column_index != -1 && cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                }
                cursor.close();
            }
        }
        return path;
    }
}
