/*
 * Picks a permission set, request code and tip text for each common feature and passes them to
 * PermissionUtil through request. The sets that touch media depend on Build.VERSION.SDK_INT: on
 * Android 13 (TIRAMISU) and later the READ_MEDIA_* permissions replace the external-storage pair.
 * The request code lets onRequestPermissionsResult tell one call's result from another's, so each
 * helper uses its own constant and only requestCameraStorage lets the caller choose.
 */
package com.dortemex.android.lib.permission.onresult;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.dortemex.android.lib.permission.onresult.constant.PermissionRequestCode;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;

/**
 * 常用权限的申请入口：每个方法选好权限组、请求码和说明文案，交给 PermissionUtil.checkAndSet()。
 * 已有权限时直接回调 onHasPermission()；否则系统结果回到 Activity 的 onRequestPermissionsResult。
 */
public class PermissionRequestHelper {

    /** 任意权限组 */
    public static void request(Activity activity, String[] permissions, int requestCode, String tip, IPermissionCallBack callBack) {
        // Every helper below ends here; checkAndSet comes last, so the code, permissions, tip and
        // callback are all set when it runs.
        PermissionUtil.with(activity)
                .requestCode(requestCode)
                .permission(permissions)
                .permissionCallBack(tip, callBack)
                .checkAndSet();
    }

    /** 相机 */
    public static void requestCamera(Activity activity, IPermissionCallBack callBack) {
        request(activity, new String[]{Manifest.permission.CAMERA},
                PermissionRequestCode.REQUEST_CHANGE_CAMERA_PERMISSION, "该功能需要使用相机权限，用于扫码、拍照", callBack);
    }

    /** 相机和存储 */
    public static void requestCameraStorage(Activity activity, IPermissionCallBack callBack) {
        // Delegates with the default camera-storage code.
        requestCameraStorage(activity, PermissionRequestCode.REQUEST_CHANGE_CAMERA_STORAGE_PERMISSION, callBack);
    }

    /** 相机和存储，自定请求码 */
    public static void requestCameraStorage(Activity activity, int requestCode, IPermissionCallBack callBack) {
        String[] permissions;
        // Android 13+ 读图片用 READ_MEDIA_IMAGES，不再有存储读写的运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            // Below Android 13 both write and read storage are asked for, together with the
            // camera.
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        request(activity, permissions, requestCode, "该功能需要使用相机和存储权限，用于拍照并保存图片", callBack);
    }

    /** 存储读写 */
    public static void requestStorage(Activity activity, IPermissionCallBack callBack) {
        String[] permissions;
        // From Android 13 the storage request becomes images plus video.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        request(activity, permissions, PermissionRequestCode.REQUEST_STORAGE_PERMISSIONS,
                "该功能需要使用存储权限，用于保存图片或文件", callBack);
    }

    /** 录像：相机、录音和存储 */
    public static void requestMedia(Activity activity, IPermissionCallBack callBack) {
        String[] permissions;
        // Camera and audio are asked on every version; only the storage part changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        // Uses the record-audio code though camera and storage are asked too, so the whole result
        // arrives under that code.
        request(activity, permissions, PermissionRequestCode.REQUEST_CHANGE_RECORD_AUDIO_PERMISSION,
                "该功能需要使用相机、录音和存储权限，用于拍摄并保存视频", callBack);
    }

    /** 定位 */
    public static void requestLocation(Activity activity, IPermissionCallBack callBack) {
        // Coarse and fine are requested together; onHasPermission needs both granted.
        request(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PermissionRequestCode.REQUEST_CHANGE_LOCATION_PERMISSION, "该功能需要使用定位权限，用于获取当前位置", callBack);
    }

    /** 拨打电话 */
    public static void requestCallPhone(Activity activity, IPermissionCallBack callBack) {
        request(activity, new String[]{Manifest.permission.CALL_PHONE},
                PermissionRequestCode.REQUEST_CHANGE_CALL_PERMISSION, "该功能需要使用拨打电话权限", callBack);
    }

    /** 日历读写 */
    public static void requestCalendar(Activity activity, IPermissionCallBack callBack) {
        // Read and write are requested together under one calendar code.
        request(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                PermissionRequestCode.REQUEST_CALENDAR_PERMISSIONS, "该功能需要使用日历权限，用于添加日程提醒", callBack);
    }
}
