/*
 * Owns the camera for the barcode scanner. openDriver opens it and applies the configuration,
 * startPreview and stopPreview run the preview together with an AutoFocusManager, and closeDriver
 * releases it. Decoding receives frames one at a time through requestPreviewFrame;
 * buildLuminanceSource then turns each landscape frame into a portrait luminance image cropped to
 * the area under getFramingRect. The methods that touch the camera are synchronized on this
 * object, so the main thread and the decode thread can share one instance.
 */
package com.dortemex.android.lib.scancode.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码相机：打开后置相机并竖屏预览，按预览区域（setPreviewArea/setPreviewAreaTop，屏幕像素）
 * 给出取景框，把预览帧旋成竖向后裁出取景框内的部分交给解码。
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private final Context mContext;
    private final CameraConfigurationManager mConfigManager;
    private Camera mCamera;
    private AutoFocusManager mAutoFocusManager;
    private boolean mPreviewing;
    private Point mPreviewArea;
    private int mPreviewAreaTop;

    public CameraManager(Context context) {
        mContext = context;
        mConfigManager = new CameraConfigurationManager(context);
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera camera = mCamera;
        // An already open camera is reused, so calling openDriver again only rebinds the surface
        // and reapplies the parameters.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            mCamera = camera;
        }
        camera.setPreviewDisplay(holder);
        mConfigManager.initFromCameraParameters(camera);
        mConfigManager.setDesiredCameraParameters(camera);
    }

    /** 当前打开的相机，未打开为 null */
    public synchronized Camera getCamera() {
        return mCamera;
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
            // A new AutoFocusManager starts focusing at once; stopPreview stops it and drops it.
            mAutoFocusManager = new AutoFocusManager(mContext, mCamera);
        }
    }

    public synchronized void stopPreview() {
        if (mAutoFocusManager != null) {
            mAutoFocusManager.stop();
            mAutoFocusManager = null;
        }
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /** 对焦一次（双击取景框时） */
    public synchronized void aotoFocus() {
        if (mAutoFocusManager != null) {
            mAutoFocusManager.stop();
            mAutoFocusManager.start();
        }
    }

    public synchronized void setTorch(boolean newSetting) {
        // Nothing happens when the torch is already in the requested state. Otherwise focusing is
        // stopped around the parameter change and restarted after it.
        if (mCamera != null && newSetting != mConfigManager.getTorchState(mCamera)) {
            boolean restartFocus = mAutoFocusManager != null;
            if (restartFocus) {
                mAutoFocusManager.stop();
            }
            mConfigManager.setTorch(mCamera, newSetting);
            if (restartFocus) {
                mAutoFocusManager.start();
            }
        }
    }

    /** 预览区域宽高（屏幕像素） */
    public void setPreviewArea(Point previewArea) {
        mPreviewArea = previewArea;
    }

    /** 预览区域距屏幕顶部（像素） */
    public void setPreviewAreaTop(int previewAreaTop) {
        mPreviewAreaTop = previewAreaTop;
    }

    /** 取景框在屏幕上的位置：水平居中，顶部为 previewAreaTop */
    public synchronized Rect getFramingRect() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Without a preview area, the frame is a square three quarters of the screen width,
        // centered, with its top at mPreviewAreaTop (0 unless set). A set area is clipped to the
        // screen width.
        int width = mPreviewArea != null ? Math.min(mPreviewArea.x, dm.widthPixels) : dm.widthPixels * 3 / 4;
        int height = mPreviewArea != null ? mPreviewArea.y : width;
        int left = (dm.widthPixels - width) / 2;
        return new Rect(left, mPreviewAreaTop, left + width, mPreviewAreaTop + height);
    }

    /** 请求一帧预览，帧数据以 message what 发给 handler（obj 为 byte[]，arg1/arg2 为宽高） */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (mCamera != null && mPreviewing) {
            // The callback is one-shot: each request delivers a single frame, so the decode loop
            // must ask again for every frame. arg1 and arg2 come from the chosen preview size, not
            // from the frame itself.
            mCamera.setOneShotPreviewCallback((data, camera) -> {
                Point resolution = mConfigManager.getCameraResolution();
                if (handler != null && resolution != null) {
                    handler.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * 预览帧（横向 NV21）顺时针旋 90° 成竖向，再按取景框占屏幕的比例裁出一块作为解码源。
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Only width x height bytes are copied, the luminance plane at the start of an NV21 frame.
        // Pixel (x, y) lands at row x, column height - 1 - y of the portrait image.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int rotatedWidth = height;
        int rotatedHeight = width;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Rect frame = getFramingRect();
        // Frame coordinates are scaled from screen pixels to rotated-frame pixels. Example: a 1920
        // x 1080 preview (1080 x 1920 once rotated), a 1080 x 2340 screen and an 810 x 810 frame
        // at (135, 870) give left 135, top 713 and a crop of 810 x 664.
        int left = frame.left * rotatedWidth / dm.widthPixels;
        int top = frame.top * rotatedHeight / dm.heightPixels;
        int cropWidth = Math.min(frame.width() * rotatedWidth / dm.widthPixels, rotatedWidth - left);
        int cropHeight = Math.min(frame.height() * rotatedHeight / dm.heightPixels, rotatedHeight - top);
        // Crop sizes are at least 1 and never extend past the image edge beyond left and top.
        return new PlanarYUVLuminanceSource(rotated, rotatedWidth, rotatedHeight, left, top,
                Math.max(cropWidth, 1), Math.max(cropHeight, 1), false);
    }
}
