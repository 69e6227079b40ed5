/*
 * Integer codes for what to capture: 1 for image, 2 for video.
 */
package com.dortemex.android.business.checkcar.motorcycle.constant;

public @interface TakeType {
    /**
     * 图片
     */
    int TAKE_IMAGE_TYPE = 1;

    int TAKE_VIDEO_TYPE = 2;
}
