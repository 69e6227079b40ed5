/*
 * Groups integer request codes for photo, crop, pick, video, audio and permission flows, along
 * with a URI scheme prefix. Every code is a distinct value.
 */
package com.dortemex.android.platform.takephoto.constant;

public interface PhotoConstant {
    /**
     * 拍照
     */
    int REQUEST_PHOTO_TAKE_PICTURE = 8001;
    /**
     * 图片裁剪
     */
    int REQUEST_PHOTO_CROP_PHOTO = 8003;
    /**
     * 图片
     */
    int REQUEST_PHOTO_PICK_PHOTO = 8002;

    int REQUEST_PHOTO_PICK_AUDIO = 8009;
    /**
     * 视频
     */
    int REQUEST_PHOTO_PICK_VIDEO = 8007;
    /**
     * 9999 lies outside the 8001–8009 range that the other codes use.
     */
    int REQUEST_PHOTO_PICK_VIDEO_NEW = 9999;

    /**
     * 拍照
     */
    int REQUEST_PHOTO_TAKE_PICTURE_DEVICE = 8008;
    /**
     * 权限修改处理
     */
    int REQUEST_CHANGE_PERMISSION = 8006;


    /**
     * 授权管理地址
     */
    String PACKAGE_URL_SCHEME = "package:";

}
