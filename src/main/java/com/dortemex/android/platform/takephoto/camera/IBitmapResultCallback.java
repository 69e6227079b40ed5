/*
 * Receives a captured bitmap, or null when the capture could not happen.
 */
package com.dortemex.android.platform.takephoto.camera;

import android.graphics.Bitmap;

/**
 * 创建bitmap 结果回调
 */
public interface IBitmapResultCallback {
    void result(Bitmap bitmap);
}
