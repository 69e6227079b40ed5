/*
 * Gives QR scanning one shared camera. init creates the instance once, get returns it (null before
 * init), and every method forwards to a barcode CameraManager. The constructor fixes the preview
 * area so that the framing rectangle is a centered square.
 */
package com.dortemex.android.lib.scancode.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 二维码扫码相机（单例，init 后 get）：打开、关闭、预览和对焦交给条码扫码的相机管理，
 * 取景框为屏幕居中的正方形（宽的 3/4）。
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private static CameraManager sCameraManager;

    private final com.dortemex.android.lib.scancode.barcode.camera.CameraManager mDelegate;

    private CameraManager(Context context) {
        mDelegate = new com.dortemex.android.lib.scancode.barcode.camera.CameraManager(context);
        // The square's side is three quarters of the screen width, centered vertically. On a 1080
        // x 2340 screen the side is 810 and the top is (2340 - 810) / 2 = 765.
        int width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        int top = (context.getResources().getDisplayMetrics().heightPixels - width) / 2;
        mDelegate.setPreviewArea(new android.graphics.Point(width, width));
        mDelegate.setPreviewAreaTop(top);
    }

    public static void init(Context context) {
        if (sCameraManager == null) {
            // Only the application context is stored. Later init calls are ignored, even with a
            // different context.
            sCameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        mDelegate.openDriver(holder);
    }

    public void closeDriver() {
        mDelegate.closeDriver();
    }

    /** 当前打开的相机，未打开为 null */
    public Camera getCamera() {
        return mDelegate.getCamera();
    }

    /** 开始预览并持续对焦 */
    public void openAutoFocus() {
        // Same call as startPreview; focusing starts together with the preview.
        mDelegate.startPreview();
    }

    /** 停止预览和对焦 */
    public void closeAutoFocus() {
        mDelegate.stopPreview();
    }

    public void startPreview() {
        mDelegate.startPreview();
    }

    public void stopPreview() {
        mDelegate.stopPreview();
    }

    public void requestPreviewFrame(Handler handler, int message) {
        mDelegate.requestPreviewFrame(handler, message);
    }

    public android.graphics.Rect getFramingRect() {
        return mDelegate.getFramingRect();
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return mDelegate.buildLuminanceSource(data, width, height);
    }
}
