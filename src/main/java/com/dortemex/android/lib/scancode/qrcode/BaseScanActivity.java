/*
 * Base for QR scan screens. Subclasses set handler and viewfinderView; the decoding
 * CaptureActivityHandler calls drawViewfinder when scanning restarts and handleDecode with each
 * result.
 */
package com.dortemex.android.lib.scancode.qrcode;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.scancode.qrcode.decoding.CaptureActivityHandler;
import com.dortemex.android.platform.scancode.qrcode.view.ViewfinderView;
import com.google.zxing.Result;

/**
 * 二维码扫码页基类：持有解码 handler 和取景框，解出结果时 CaptureActivityHandler 调 handleDecode。
 */
public abstract class BaseScanActivity extends FragmentActivity {

    /** 解码 handler，相机打开后创建，暂停时退出并置空 */
    public CaptureActivityHandler handler;

    /** 取景框 */
    public ViewfinderView viewfinderView;

    /**
     * Returns the decoding handler typed as a plain Handler; null while none exists.
     */
    public Handler getHandler() {
        return handler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Does nothing while viewfinderView is null.
     */
    public void drawViewfinder() {
        if (viewfinderView != null) {
            viewfinderView.drawViewfinder();
        }
    }

    /**
     * The CaptureActivityHandler always passes null for barcode.
     */
    public abstract void handleDecode(Result result, Bitmap barcode);

    /** Asks for the camera when the scan screen has none. */
    public abstract void requestCameraPermission();
}
