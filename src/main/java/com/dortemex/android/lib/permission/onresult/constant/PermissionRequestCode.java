package com.dortemex.android.lib.permission.onresult.constant;

/**
 * 类描述：动态权限申请 requestCode 管理效果
 *
 */
public class PermissionRequestCode {
    /**录音权限 申请标识*/
    public static final int REQUEST_CHANGE_RECORD_AUDIO_PERMISSION = 0x03;

    /**读摄像头权限 申请标识*/
    public static final int REQUEST_CHANGE_CAMERA_PERMISSION = 0x04;

    /**读摄像头和写SD卡权限 申请标识*/
    public static final int REQUEST_CHANGE_CAMERA_STORAGE_PERMISSION = 0x05;

    /**定位权限申请标识*/
    public static final int REQUEST_CHANGE_LOCATION_PERMISSION = 0x06;

    /**写SD卡权限 申请标识*/
    public static final int REQUEST_CHANGE_WRITE_PERMISSION = 0x07;
    /**读SD卡权限 申请标识*/
    public static final int REQUEST_CHANGE_READ_PERMISSION = 0x08;
    /**拨打电话权限 申请标识*/
    public static final int REQUEST_CHANGE_CALL_PERMISSION = 0x09;
    /** 读写SD卡权限 申请标识*/
    public static final int REQUEST_STORAGE_PERMISSIONS = 0x0A;
    /** 读写SD卡和位置权限 申请标识*/
    public static final int REQUEST_STORAGE_LOCATION_PERMISSIONS = 0x0B;
    /** 读写日历权限 申请标识*/
    public static final int REQUEST_CALENDAR_PERMISSIONS = 0x0C;
}
