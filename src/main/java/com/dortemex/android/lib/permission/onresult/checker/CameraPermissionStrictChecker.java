/*
 * Probes camera access by opening the default camera, re-applying its own parameters and reading
 * the private mHasPermission flag by reflection. An opened camera is released in finally.
 */
package com.dortemex.android.lib.permission.onresult.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.lang.reflect.Field;

public class CameraPermissionStrictChecker implements IPermissionStrictChecker {
    private Context mContext;

    public CameraPermissionStrictChecker(Context context) {
        mContext = context;
    }

    @Override
    public boolean checkPermission() {
        Camera camera = null;
        try {
            // If this throws, the result is true only on devices without FEATURE_CAMERA.
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            return hasCameraPermission(camera);
        } catch (Throwable e) {
            // 打开相机失败时，根据设备是否有相机兜底判断
            return !mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    private boolean hasCameraPermission(Camera camera) {
        try {
            Field mHasPermission = camera.getClass().getDeclaredField("mHasPermission");
            mHasPermission.setAccessible(true);
            return (boolean) mHasPermission.get(camera);
        } catch (Throwable pEx) {
            // A missing or unreadable field counts as granted.
            return true;
        }
    }
}
