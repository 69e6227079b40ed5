/*
 * Asks the camera2 CameraManager whether any camera faces the front.
 */
package com.dortemex.android.lib.util.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Camera facts.
 */
public class CameraUtils {

    /**
     * True when the device has no front-facing camera.
     */
    public static boolean cannotFindFrontCamera(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            // Without the camera service, no front camera is assumed.
            return true;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // Stops at the first front-facing camera; cameras with no facing value are
                // skipped.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return false;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return true;
    }
}
