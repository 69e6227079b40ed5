/*
 * Chooses and applies camera parameters. initFromCameraParameters picks a preview size from the
 * screen size. setDesiredCameraParameters writes that size along with auto focus and a portrait
 * display orientation. getTorchState and setTorch read and change the flash mode.
 * initFromCameraParameters must run before setDesiredCameraParameters, or the preview size is left
 * as the camera had it.
 */
package com.dortemex.android.lib.scancode.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 选预览尺寸（与屏幕宽高比最接近、不超过 1920x1080 的横向尺寸）和开关闪光灯。
 */
@SuppressWarnings("deprecation")
public class CameraConfigurationManager {

    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final Context mContext;
    /**
     * The chosen preview size as camera width by height; null until initFromCameraParameters runs.
     */
    private Point mCameraResolution;

    public CameraConfigurationManager(Context context) {
        mContext = context;
    }

    public void initFromCameraParameters(Camera camera) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // 相机尺寸为横向，屏幕按横向比较
        int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
        int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
        mCameraResolution = findBestPreviewSize(camera.getParameters(), screenLong, screenShort);
    }

    static Point findBestPreviewSize(Camera.Parameters parameters, int screenLong, int screenShort) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size current = parameters.getPreviewSize();
        if (sizes == null || sizes.isEmpty()) {
            // With no supported sizes listed, the camera's current preview size is kept.
            return new Point(current.width, current.height);
        }
        double screenRatio = (double) screenLong / screenShort;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width * size.height > MAX_PREVIEW_PIXELS) {
                continue;
            }
            // Dividing the long side by the short side makes a size's orientation irrelevant.
            double diff = Math.abs((double) Math.max(size.width, size.height) / Math.min(size.width, size.height) - screenRatio);
            // Ratios within 0.001 count as equal, and among them the larger size wins. For a 2340
            // x 1080 screen (ratio 2.167), 2400 x 1080 is skipped as over the pixel limit; 1920 x
            // 1080 and 1280 x 720 share ratio 1.778, so 1920 x 1080 is chosen.
            if (best == null || diff < bestDiff - 0.001 || (Math.abs(diff - bestDiff) <= 0.001 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        // If every supported size is over the pixel limit, the current size is returned.
        return best == null ? new Point(current.width, current.height) : new Point(best.width, best.height);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (mCameraResolution != null) {
            parameters.setPreviewSize(mCameraResolution.x, mCameraResolution.y);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // Rotates the preview 90 degrees for a portrait screen.
        camera.setDisplayOrientation(90);
    }

    public Point getCameraResolution() {
        return mCameraResolution;
    }

    public boolean getTorchState(Camera camera) {
        if (camera == null || camera.getParameters() == null) {
            return false;
        }
        String flashMode = camera.getParameters().getFlashMode();
        return Camera.Parameters.FLASH_MODE_ON.equals(flashMode) || Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode);
    }

    public void setTorch(Camera camera, boolean newSetting) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = newSetting ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // An unsupported mode, or a camera with no flash mode list, leaves the parameters
        // unchanged.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
