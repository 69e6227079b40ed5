/*
 * Reports whether an image file was written at the requested path.
 */
package com.dortemex.android.platform.takephoto.camera;

public interface ISaveImageCallback {
    void saveImageResult(boolean success);
}
