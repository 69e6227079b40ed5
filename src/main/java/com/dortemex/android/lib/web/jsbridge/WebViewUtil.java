/*
 * Draws the web view into an ARGB bitmap cut short at the bottom, writes it as a JPEG into the
 * app's pictures folder and asks the media scanner to index it. The path then goes to the
 * callback, or a toast is shown; every failure ends in the first toast.
 */
package com.dortemex.android.lib.web.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Screenshots of a web view.
 */
public class WebViewUtil {

    private static final String TAG = "WebViewUtil";

    /**
     * Receives the saved screenshot's path.
     */
    public interface CaptureCallBack {
        void capture(String path);
    }

    /**
     * Saves what the web view shows, less ignoreBottomHeight pixels at the bottom, to the phone's
     * pictures; the callback gets the file's path (without a callback the user is told).
     */
    public static void captureX5WebViewUnSharp(Context context, WebView webView, int ignoreBottomHeight, CaptureCallBack callBack) {
        // Returns with no toast and no callback.
        if (context == null || webView == null) {
            return;
        }
        String path = null;
        int width = webView.getWidth();
        // A negative ignoreBottomHeight counts as 0; e.g. a 1000 px tall view with 120 ignored
        // gives an 880 px bitmap, so draw keeps only the top rows.
        int height = webView.getHeight() - Math.max(ignoreBottomHeight, 0);
        // A view not yet laid out (size 0) or a cut of the whole height skips the capture, leaves
        // path null and ends in the failure toast.
        if (width > 0 && height > 0) {
            try {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                webView.draw(new Canvas(bitmap));
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // getExternalFilesDir returns null when external storage isn't available; the
                // internal files dir is used then.
                dir = dir != null ? dir : context.getFilesDir();
                dir.mkdirs();
                File file = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                bitmap.recycle();
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                path = file.getAbsolutePath();
            } catch (Exception | OutOfMemoryError e) {
                Log.e(TAG, "capture failed", e);
            }
        }
        if (path == null) {
            Toast.makeText(context, "截图失败", Toast.LENGTH_SHORT).show();
        } else if (callBack != null) {
            callBack.capture(path);
        } else {
            Toast.makeText(context, "截图成功", Toast.LENGTH_SHORT).show();
        }
    }
}
